/*
 * Marker class with no fields or methods; its type is the whole payload.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnAlertCopiedLocationEvent {
}
