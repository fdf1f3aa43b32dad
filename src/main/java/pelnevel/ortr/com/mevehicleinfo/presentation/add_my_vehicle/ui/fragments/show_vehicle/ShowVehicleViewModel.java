/*
 * Empty view model for the vehicle screen, holding no state or logic.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle.ui.fragments.show_vehicle;

import androidx.lifecycle.ViewModel;

public class ShowVehicleViewModel extends ViewModel {
}
