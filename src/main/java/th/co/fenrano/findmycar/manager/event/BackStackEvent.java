/*
 * Empty marker class: it holds no data, so only its type carries meaning.
 */
package th.co.fenrano.findmycar.manager.event;

public class BackStackEvent {
}
