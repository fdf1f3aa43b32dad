/*
 * Empty class used as a signal type, holding no state at all.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnHelpEvent {
}
