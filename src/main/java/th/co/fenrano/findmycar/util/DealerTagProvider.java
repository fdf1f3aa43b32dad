package th.co.fenrano.findmycar.util;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.util.HashMap;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.MarkerTag;
import th.co.fenrano.findmycar.dao.MyMarkerOptions;
import th.co.fenrano.findmycar.dao.TagResponse;
import th.co.fenrano.findmycar.manager.SyneraHttpManager;

/**
 * Dealer pins by map tile: the map asks for each tile it shows, the tile's dealers are fetched from
 * the map service and collected, by dealer id, into getDealerMarker(). The tiles themselves draw
 * nothing.
 */
public class DealerTagProvider extends AndroidViewModel implements TileProvider {

    /** Below this zoom the map shows no dealers, so none are fetched. */
    private static final int MIN_ZOOM = 7;

    private final HashMap<String, MyMarkerOptions> mDealers = new HashMap<>();
    private final MutableLiveData<HashMap<String, MyMarkerOptions>> mDealerMarker = new MutableLiveData<>();

    public DealerTagProvider(Application application) {
        super(application);
    }

    public LiveData<HashMap<String, MyMarkerOptions>> getDealerMarker() {
        return mDealerMarker;
    }

    /** Starts with no dealers. */
    public void initDealer() {
        synchronized (mDealers) {
            mDealers.clear();
            mDealerMarker.setValue(new HashMap<>(mDealers));
        }
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        if (zoom < MIN_ZOOM) {
            return NO_TILE;
        }
        // Tiles are numbered row by row: y * 2^zoom + x.
        long tileNumber = ((long) y << zoom) + x;
        try {
            TagResponse response = SyneraHttpManager.getInstance().getService()
                    .getDealerCluster(zoom, tileNumber, LocaleUtils.getInstance(getApplication()).getLocalCode())
                    .toBlocking().first();
            if (response.getTags() != null && !response.getTags().isEmpty()) {
                synchronized (mDealers) {
                    for (TagResponse.Tag tag : response.getTags()) {
                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(tag.getLatitude(), tag.getLongitude()))
                                .title(tag.getName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.navigation_icon_support_dealer));
                        mDealers.put(tag.getOoiid(), new MyMarkerOptions(options, new MarkerTag("dealer", tag.getOoiid())));
                    }
                    mDealerMarker.postValue(new HashMap<>(mDealers));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return NO_TILE;
    }
}
