/*
 * Fieldless class whose instances differ only by identity.
 */
package th.co.fenrano.findmycar.manager.event;

public class StartForgotFragmentEvent {
}
