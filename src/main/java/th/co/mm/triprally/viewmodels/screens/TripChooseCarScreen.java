/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package th.co.mm.triprally.viewmodels.screens;

import androidx.lifecycle.ViewModel;

public class TripChooseCarScreen extends ViewModel {
    public TripChooseCarScreen() {

    }
}
