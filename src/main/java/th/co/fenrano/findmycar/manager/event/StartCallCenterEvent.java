/*
 * Empty marker class; it has no fields and no behavior.
 */
package th.co.fenrano.findmycar.manager.event;

public class StartCallCenterEvent {
}
