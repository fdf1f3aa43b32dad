/*
 * Holds a list of Double coordinates, and the getter returns the very list instance the
 * constructor received, not a copy.
 */
package th.co.fenrano.findmycar.manager.event;

import java.util.List;

public class OnTConnectEvent {
    private List<Double> coordinate;

    public OnTConnectEvent(List<Double> coordinate) {
        this.coordinate = coordinate;
    }

    public List<Double> getCoordinate() {
        return coordinate;
    }
}
