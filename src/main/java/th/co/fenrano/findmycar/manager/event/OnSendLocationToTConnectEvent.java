/*
 * Empty class, so one instance cannot be told from another.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnSendLocationToTConnectEvent {
}
