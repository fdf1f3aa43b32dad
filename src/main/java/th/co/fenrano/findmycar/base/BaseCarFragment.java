/*
 * Base fragment for car map screens that shares the activity-scoped CarViewModel and turns car
 * records into map pins. convertDataToPin reads the status, the latest-location coordinates and
 * the location timestamp of a CarDataDao, and returns marker options tagged ("car", position), or
 * null when the car gets no pin. The marker snippet combines the localized last-update label with
 * a timestamp formatted in GMT+7.
 */
package th.co.fenrano.findmycar.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.synera.api.EmptyLayer;
import com.synera.api.Layer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.util.LocaleUtils;
import th.co.fenrano.findmycar.view.PinView;
import th.co.fenrano.findmycar.viewmodel.CarViewModel;

public class BaseCarFragment extends BaseFragment {

    private CarViewModel mViewModel;

    @Override
    public void initInstances() {
        super.initInstances();
        // Scoping to the activity gives every fragment in the same activity the same CarViewModel
        // instance; getActivity must be non-null here, which holds during onCreate.
        mViewModel = ViewModelProviders.of(getActivity()).get(CarViewModel.class);
    }

    public Drawable getIconDown() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_down);
    }

    public Drawable getIconUp() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_up);
    }

    public Layer getEmptyLayer() {
        return new EmptyLayer(getActivity(), "Empty", 0, 1, 20);
    }

    /**
     * Callers must handle null. For example, status "d" returns null, while coordinates [100.5,
     * 13.7] give LatLng(13.7, 100.5) and position 3 gives the tag ("car", "3").
     */
    public MyMarkerOptions convertDataToPin(CarDataDao item, int position, boolean isSelected) {

        String motion = item.getStatus();

        // Coordinates are stored as [lon, lat]
        ArrayList<Double> coordinates = item.getLastestLocation().getGeometry().getCoordinates();
        double lon = coordinates.get(0);
        double lat = coordinates.get(1);

        // No pin for status "D" or "S" or when a coordinate is missing
        if (motion.equalsIgnoreCase("D") || motion.equalsIgnoreCase("S") || lon == 0.0 || lat == 0.0) {
            return null;
        }

        Bitmap bm = new PinView( getContext() , item ).getBitmap();

        MarkerOptions option = new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory.fromBitmap(bm));
        String lastUpdate = item.getLastUpdatelatestLocation();
        // The bottom-center anchor, title and snippet are set only when the timestamp is present
        // and not "0"; otherwise the marker keeps its default anchor and has no info text.
        if (lastUpdate != null && !lastUpdate.equals("0")) {
            option.anchor(0.5f, 1.0f)
                    .title(getString(R.string.location))
                    .snippet(String.format("%s : %s", getLastUpdateTitle(),
                            convertTimestampToDate(lastUpdate)));
        }

        return new MyMarkerOptions(option, new MarkerTag("car", String.valueOf(position)));
    }

    /**
     * Returns null for a null input.
     */
    private String convertTimestampToDate(String timestamp) {
        if (timestamp == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM y HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        // The value is treated as seconds: appending "000" turns "1600000000" into 1600000000000
        // milliseconds. Non-numeric text throws NumberFormatException.
        return sdf.format(Long.valueOf(timestamp + "000"));
    }

    private String getLastUpdateTitle() {
        return getString(R.string.last_update);
    }

    public String getLocalCode() {
        return LocaleUtils.getInstance(getContext()).getLocalCode();
    }
}
