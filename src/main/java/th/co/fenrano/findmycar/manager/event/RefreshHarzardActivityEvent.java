/*
 * Marker class with no state; only its type means anything.
 */
package th.co.fenrano.findmycar.manager.event;

public class RefreshHarzardActivityEvent {
}
