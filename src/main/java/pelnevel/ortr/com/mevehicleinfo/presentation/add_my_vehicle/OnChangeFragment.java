/*
 * Callback through which a caller hands over the Fragment to show.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.add_my_vehicle;

import androidx.fragment.app.Fragment;

public interface OnChangeFragment {
    void changeFragment(Fragment fragment);
}
