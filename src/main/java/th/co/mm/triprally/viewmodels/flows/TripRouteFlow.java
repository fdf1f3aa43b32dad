/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package th.co.mm.triprally.viewmodels.flows;

import androidx.lifecycle.ViewModel;

public class TripRouteFlow extends ViewModel {
    public TripRouteFlow() {

    }
}
