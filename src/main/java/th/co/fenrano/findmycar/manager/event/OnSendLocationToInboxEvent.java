/*
 * Data-free marker class whose only information is its type.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnSendLocationToInboxEvent {
}
