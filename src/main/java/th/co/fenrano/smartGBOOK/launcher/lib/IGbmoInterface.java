package th.co.fenrano.smartGBOOK.launcher.lib;

/**
 * Marks the classes that work with the server interface (GbmoInterface and the screens and
 * constants that go with it). It declares no members: GbmoInterface's calls are static.
 */
public interface IGbmoInterface {
}
