package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelnevel.ortr.com.mevehicleinfo.R;

@RunWith(RobolectricTestRunner.class)
public class PageViewVehicleActivityTest {

    @Test
    public void module201ShowsTheUsersVehicles() {
        backend();
        Intent intent = startModule(201, gl01(201, "somchai", null));
        PageViewVehicleActivity activity = launch(PageViewVehicleActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor("vehicle pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
