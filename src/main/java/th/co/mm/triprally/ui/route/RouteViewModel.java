/*
 * Empty ViewModel backing RouteFragment; it holds no state.
 */
package th.co.mm.triprally.ui.route;

import androidx.lifecycle.ViewModel;

public class RouteViewModel extends ViewModel {

    public RouteViewModel() {
    }
}
