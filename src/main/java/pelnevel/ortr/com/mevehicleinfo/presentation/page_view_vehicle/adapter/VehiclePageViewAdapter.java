/*
 * Supplies a ViewPager with a caller-built list of fragments, one page per entry. setNewList swaps
 * the whole list and calls notifyDataSetChanged, after which the pager asks getItemPosition where
 * each existing page now sits.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

public class VehiclePageViewAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> vehicleInfoFragments;
    private ArrayList<VehicleInfo> vehicleInfoList;
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    private String tConnectId;

    public VehiclePageViewAdapter(FragmentManager fragmentManager, ArrayList<Fragment> vehicleInfoFragments, String tConnectId) {
        super(fragmentManager);
        this.vehicleInfoFragments = vehicleInfoFragments;
        this.tConnectId = tConnectId;
        createFragments();
    }

    /**
     * Only triggers a refresh; no fragments are built here.
     */
    public void createFragments() {
        notifyDataSetChanged();
    }

    public void setNewList(ArrayList<Fragment> vehicleInfoFragments) {
        this.vehicleInfoFragments = vehicleInfoFragments;
        notifyDataSetChanged();
    }

    /**
     * Fragments still in the new list keep their index; those not found return POSITION_NONE, so
     * the pager removes them and asks getItem again.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = vehicleInfoFragments.indexOf(object);

        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Fragment getItem(int position) {

        return vehicleInfoFragments.get(position);
    }

    @Override
    public int getCount() {
        return vehicleInfoFragments.size();
    }

}
