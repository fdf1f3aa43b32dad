/*
 * Carries no fields, so an instance signals by its type alone.
 */
package th.co.fenrano.findmycar.manager.event;

public class OnLogOutEvent {
}
