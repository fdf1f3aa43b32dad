/*
 * Fieldless marker type; an instance carries nothing beyond its class.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnCallEvent {
}
