/*
 * Empty type; an instance conveys nothing but its class.
 */
package th.co.fenrano.findmycar.manager.event;

public class UpdateNotificationEvent {
}
