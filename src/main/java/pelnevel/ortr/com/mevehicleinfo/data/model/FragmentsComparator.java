package pelnevel.ortr.com.mevehicleinfo.data.model;

import androidx.fragment.app.Fragment;

import java.util.Comparator;

import pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info.PelneVel;

/**
 * Favorites sort first, then later register dates first. Pairs that are not both PelneVel, or
 * that lack vehicle info, compare as equal.
 */
public class FragmentsComparator implements Comparator<Fragment> {
    @Override
    public int compare(Fragment o1, Fragment o2) {
        if (o1 instanceof PelneVel && o2 instanceof PelneVel) {
            PelneVel fragment1 = (PelneVel) o1;
            PelneVel fragment2 = (PelneVel) o2;
            if (fragment1.getVehicleInfo() != null && fragment2.getVehicleInfo() != null) {
                // The arguments are reversed so that true sorts before false.
                int finalResult = Boolean.compare(fragment2.getVehicleInfo().isFavorite(), fragment1.getVehicleInfo().isFavorite());
                if (finalResult == 0) {
                    // The arguments are reversed to give descending register-date order.
                    return fragment2.getVehicleInfo().getRegisterDate().compareTo(fragment1.getVehicleInfo().getRegisterDate());
                }
                return finalResult;
            }
        }
        return 0;
    }
}
