/*
 * Marker class without data; receivers can only react to its type.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnCallSupportEvent {
}
