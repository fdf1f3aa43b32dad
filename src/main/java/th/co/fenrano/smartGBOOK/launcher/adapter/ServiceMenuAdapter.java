/*
 * Supplies a new, empty ServiceMenuFragment for each page a ViewPager2 hosted by HomeActivity asks
 * for. The page count starts at zero and rises by one only inside createFragment, and getItemCount
 * reports that counter.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.fragment.ServiceMenuFragment;

public class ServiceMenuAdapter extends FragmentStateAdapter {
    HomeActivity mFragment = null;
    private Integer mCount = 0;


    public ServiceMenuAdapter(@NonNull HomeActivity fragmentActivity) {
        super(fragmentActivity);
        mFragment = fragmentActivity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ServiceMenuFragment fragment = new ServiceMenuFragment();
        mCount++;

        return fragment;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }
}
