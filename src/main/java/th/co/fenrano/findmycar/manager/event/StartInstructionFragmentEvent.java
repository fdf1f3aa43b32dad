/*
 * Marker class holding no data at all.
 */
package th.co.fenrano.findmycar.manager.event;

public class StartInstructionFragmentEvent {
}
