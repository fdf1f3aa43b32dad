/*
 * Exception subtype with no members of its own; callers can tell it apart only by its type.
 */
package th.co.fenrano.findmycar.geofence.data.remote.exception;

public class CarLocationError extends Exception {
}
