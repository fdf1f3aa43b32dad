/*
 * Empty marker type; it stores nothing and defines no methods.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnOpenTConnectAppEvent {
}
