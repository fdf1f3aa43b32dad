/*
 * Shows a group of banner ads in a RecyclerView, taking the items, the size code and the display
 * period from a TripBannerGroup. The list reports more rows than there are banners and wraps
 * positions onto the items with a modulo, so each banner appears several times. Holders size
 * themselves from the listener's parent dimensions and pick an image ratio from the size code. On
 * a tap they pass the bound banner's id and target URL back to the listener.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.response.TripBanner;
import th.co.mm.triprally.models.response.TripBannerGroup;

public class TripBannerAdapter extends RecyclerView.Adapter<TripBannerAdapter.BannerHolder> {
    private LayoutInflater mLayoutInflater;
    private List<TripBanner> items;
    private int period;
    private String size;
    private OnBannerClickListener mCallback;

    public TripBannerAdapter(Context context, TripBannerGroup item, OnBannerClickListener callback) {
        mCallback = callback;
        mLayoutInflater = LayoutInflater.from(context);
        items = item.getItems();
        period = item.getDisplayPeriod();
        size = item.getSize();
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_trip_banner, parent, false);
        return new BannerHolder(view, size, mCallback);
    }

    /**
     * Uses the same index mapping as onBindViewHolder, so the id returned belongs to the banner
     * shown at that position.
     */
    public String getAdId(int position) {
        return items.get((position + (items.size() - 1)) % items.size()).getAdGid();
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        // Position p shows item (p + size - 1) % size, one step behind the position. With 3 items,
        // positions 0 to 8 show items 2, 0, 1, 2, 0, 1, 2, 0, 1.
        holder.setBanner(items.get((position + (items.size() - 1)) % items.size()));
    }

    @Override
    public int getItemCount() {
        // Twice the item count plus three rows, e.g. 9 rows for 3 banners. A null or empty list
        // gives 0, so the modulo in binding is never reached with a zero size.
        return (items == null || items.isEmpty())?0:(items.size() * 2 + 3);
    }

    public class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView im;
        private String adUrl;
        private String adGid;
        private OnBannerClickListener mCallback;

        public BannerHolder(@NonNull View itemView, String size, OnBannerClickListener callback) {
            super(itemView);
            mCallback = callback;
            im = itemView.findViewById(R.id.trip_banner_image);
            itemView.setOnClickListener(this);
            // Without a listener the item keeps the size it got from inflation.
            if(mCallback != null) {
                Log.d("banner:w:h", mCallback.getParentWidth() + ";" + mCallback.getParentHeight());
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        mCallback.getParentWidth(), mCallback.getParentHeight()));
            }

            ConstraintLayout.LayoutParams params;
            params = (ConstraintLayout.LayoutParams) im.getLayoutParams();
            // Size code "m", in any letter case, gets a 6:1 image and every other code gets 3:1.
            // The w prefix makes ConstraintLayout derive the width from the height.
            if(size.equalsIgnoreCase("m")) {
                params.dimensionRatio = "w,6:1";
            }else {
                params.dimensionRatio = "w,3:1";
            }
            im.setLayoutParams(params);
        }

        public void setBanner(TripBanner b) {
            adGid = b.getAdGid();
            adUrl = b.getGotoUrl();
            RequestOptions requests = new RequestOptions().timeout(60000);
            Glide.with(im).setDefaultRequestOptions(requests)
                    .load(b.getImageUrl())
                    .into(im);
        }

        @Override
        public void onClick(View v) {
            // adGid and adUrl hold the values from the last setBanner, so a recycled holder
            // reports the banner it currently shows.
            if(mCallback != null) {
                mCallback.onClick(adGid, adUrl);
            }
        }
    }

    /**
     * onClick receives the ad id and goto URL. The parent width and height are read once per
     * holder, when it is created.
     */
    public interface OnBannerClickListener {
        void onClick(String id, String url);
        int getParentWidth();
        int getParentHeight();
    }
}
