/*
 * Shows trip vehicles in a RecyclerView, one row per TripVehicle, and reports a tapped vehicle to
 * a VehicleSelectedListener. The adapter holds the list, the context and the callback, and each
 * Holder fills its views in bind. onBindViewHolder reads the locale from Mock.getLocale on every
 * bind, so English or Thai model and color text is picked at bind time. bind also decides whether
 * the row may be tapped: a vehicle that already has a trip user shows a warning and is blocked.
 * onClick uses that flag and the vehicle from the last bind.
 */
package th.co.mm.triprally.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.List;

import th.co.mm.triprally.R;
import th.co.mm.triprally.models.Mock;
import th.co.mm.triprally.models.response.TripVehicle;
import th.co.mm.triprally.utils.TextUtils;
import th.co.mm.triprally.utils.TimeConvert;
import com.example.insurance.Utils.custom_ui.TextViewFont;

public class TripCarAdapter extends RecyclerView.Adapter<TripCarAdapter.Holder> {
    private LayoutInflater mInflater;
    /**
     * The list is kept as passed, not copied, so rows reflect the caller's list once the adapter
     * is notified.
     */
    private List<TripVehicle> data;
    private VehicleSelectedListener mCallback;
    private Context mContext;

    /**
     * Swaps the list reference and calls notifyDataSetChanged, which rebinds every visible row
     * instead of animating single changes.
     */
    public void setData(List<TripVehicle> tripVehicleList) {
        this.data = tripVehicleList;
        notifyDataSetChanged();
    }

    public interface VehicleSelectedListener {
        void onVehicleSelected(TripVehicle vehicle);
    }

    /**
     * The inflater and the stored context come from the same context; onBindViewHolder later uses
     * the stored context to look up the locale.
     */
    public TripCarAdapter(Context context, VehicleSelectedListener mCallback, List<TripVehicle> tripVehicleList) {
        this.data = tripVehicleList;

        mInflater = LayoutInflater.from(context);
        this.mCallback = mCallback;
        this.mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout params resolve, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_trips_vehicle_list, viewGroup, false);
        return new Holder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(Holder viewHolder, int position) {
        // The locale is read again on each bind, so a changed locale shows on the next rebind
        // without recreating the adapter.
        viewHolder.bind(data.get(position), Mock.getLocale(mContext));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mImgLogoVehicle;
        private ImageView mImgVehicle;
        private TextViewFont mTxtCarSeriesName;
        private TextViewFont mTxtVin;
        private TextViewFont mTxtColor;
        private TextViewFont mTxtTitleStatus;
        private TextViewFont mTxtStatus;
        public TextViewFont mTxtLicensePlate;
        private TextViewFont mTxtRegistrationDate;
        private TextViewFont mTxtCity;
        private TextViewFont mTxtMileage;
        private LinearLayout mLayoutStatus;
        public LinearLayout mLayoutLicensePlate;
        private TextViewFont mTextViewFont;
        private View mUsageLayuout;
        private TextView mTripUsageString;
        /**
         * Defaults to tappable and is set again on every bind, so a recycled holder never keeps
         * the previous vehicle's blocked state.
         */
        private boolean isClicable = true;

        private VehicleSelectedListener mCallback;
        /**
         * Stays null until the first bind; onClick checks for that before calling back.
         */
        private TripVehicle mVehicle;


        public Holder(View view, VehicleSelectedListener callback) {
            super(view);
            mCallback = callback;

            mImgLogoVehicle = (ImageView) view.findViewById(R.id.img_logo_vehicle);
            mImgVehicle = (ImageView) view.findViewById(R.id.img_vehicle);
            mTxtCarSeriesName = (TextViewFont) view.findViewById(R.id.txt_car_series_name);
            mTxtVin = (TextViewFont) view.findViewById(R.id.txt_vin);
            mTxtColor = (TextViewFont) view.findViewById(R.id.txt_color);
            mTxtTitleStatus = (TextViewFont) view.findViewById(R.id.txt_title_status);
            mTxtStatus = (TextViewFont) view.findViewById(R.id.txt_status);
            mTxtMileage = (TextViewFont) view.findViewById(R.id.txt_mileage);
            mLayoutStatus = (LinearLayout) view.findViewById(R.id.layout_status);
            mTxtLicensePlate = (TextViewFont) view.findViewById(R.id.txt_license_plate);
            mTxtCity = (TextViewFont) view.findViewById(R.id.txt_city);
            mLayoutLicensePlate = (LinearLayout) view.findViewById(R.id.layout_license_plate);
            mTextViewFont = (TextViewFont) view.findViewById(R.id.textViewFont);
            mTxtRegistrationDate = (TextViewFont) view.findViewById(R.id.txt_registration_date);
            mUsageLayuout = view.findViewById(R.id.trip_car_usaged_layout);
            mTripUsageString = (TextView) view.findViewById(R.id.trip_car_usaged_by);


            // The whole row is the tap target; the holder handles the click itself.
            view.setOnClickListener(this);
        }

        public void bind(TripVehicle mVehicle, String locale) {
            this.mVehicle = mVehicle;
            mTxtLicensePlate.setText(mVehicle.getLicensePlateShow());
            mTxtCity.setText(mVehicle.getLicensePlateProvince());

            mTxtRegistrationDate.setText(TimeConvert.timeUDCToTimeLocal(mVehicle.getLicenseRegisterDate(), "dd MMMM yyyy", locale));

            // The check ignores case, so "en" and "EN" both pick the English fields; any other
            // locale value falls through to the Thai fields.
            if (locale.equalsIgnoreCase("EN")) {
                mTxtCarSeriesName.setText(mVehicle.getInfoSpan
                        (itemView.getContext(),
                                itemView.getResources().getString(R.string.model) + " : " + mVehicle.getCarSeriesName(),
                                12));
                mTxtColor.setText(mVehicle.getInfoSpan
                        (itemView.getContext(),
                                itemView.getResources().getString(R.string.color) + "  : " + mVehicle.getBodyColor(),
                                12));
            } else {
                mTxtCarSeriesName.setText(mVehicle.getInfoSpan
                        (itemView.getContext(),
                                itemView.getResources().getString(R.string.model) + " : " + mVehicle.getCarSeriesNameTH(),
                                12));
                mTxtColor.setText(mVehicle.getInfoSpan
                        (itemView.getContext(),
                                itemView.getResources().getString(R.string.color) + "  : " + mVehicle.getBodyColorTH(),
                                12));
            }

            mTxtVin.setText(mVehicle.getInfoSpan
                    (itemView.getContext(),
                            itemView.getResources().getString(R.string.vin) + "  : " + mVehicle.getVin(),
                            12));

            // A set image goes through getUrlOrLocalImage before loading. Passing true to
            // DrawableImageViewTarget makes the target wait for the view's layout before sizing
            // the request.
            if (!TextUtils.isNull(mVehicle.getImage())) {
                Glide.with(itemView)
                        .load(TextUtils.getUrlOrLocalImage(itemView.getContext(), mVehicle.getImage()))
                        .into(new DrawableImageViewTarget(mImgVehicle, true));
            } else {
                // Clearing cancels any pending load on this recycled view, so an earlier vehicle's
                // image cannot land after the drawable is blanked.
                Glide.with(itemView).clear(mImgVehicle);
                mImgVehicle.setImageDrawable(null);
            }


            if (!TextUtils.isNull(mVehicle.getLogo())) {
                Glide.with(itemView)
                        .load(mVehicle.getLogo())
                        .into(new DrawableImageViewTarget(mImgLogoVehicle, true));
            } else {
                mImgLogoVehicle.setImageDrawable(null);
            }

            // With no trip user the usage line is hidden and taps are allowed. Otherwise the
            // warning text is filled with that user and taps are ignored.
            if (TextUtils.isNull(mVehicle.getTripUser())) {
                mUsageLayuout.setVisibility(View.GONE);
                isClicable = true;
            } else {
                mUsageLayuout.setVisibility(View.VISIBLE);
                mTripUsageString.setText(itemView.getContext().getResources().getString(R.string.warning_car_inuse, mVehicle.getTripUser()));
                isClicable = false;
            }

            // The status is set last, after the text and images, and it reads the same vehicle.
            setupStatus(mVehicle);
        }

        private void setupStatus(TripVehicle vehicle) {

            mTxtMileage.setText(vehicle.getMileageStr(itemView.getContext(), true));

                String CAR_STATUS_ONLINE_TXT_COLOR = vehicle.getDeviceStatusTxtColor();

                // Used as-is when the vehicle gives no status color.
                int status_txt_color_normal = Color.parseColor("#343434");
                int status_txt_color = status_txt_color_normal;

                // The color arrives as hex digits without a leading '#'. Null, empty and the
                // literal text "null" all count as missing. For example "FF0000" becomes "#FF0000"
                // before parsing. A value that is not a valid color makes parseColor throw
                // IllegalArgumentException.
                if (!(CAR_STATUS_ONLINE_TXT_COLOR == null || CAR_STATUS_ONLINE_TXT_COLOR.isEmpty() || CAR_STATUS_ONLINE_TXT_COLOR.equalsIgnoreCase("null"))) {
                    status_txt_color = Color.parseColor("#" + CAR_STATUS_ONLINE_TXT_COLOR);
                }

                mTxtStatus.setTextColor(status_txt_color);
                mTxtStatus.setText(vehicle.getDeviceStatus());

            // The title above the status text depends on the vehicle's device type flag, chosen
            // from two string resources.
            if(vehicle.isLDCM()){
                mTxtTitleStatus.setText(itemView.getResources().getString(R.string.ldcm_status));
            }else{
                mTxtTitleStatus.setText(itemView.getResources().getString(R.string.trip_wifi_box));
            }

        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind, or with no listener set, are ignored, and so are
            // clicks on a vehicle that another trip user has.
            if (mCallback != null) {
                if (mVehicle != null && isClicable) {
                    mCallback.onVehicleSelected(mVehicle);
                }
            }
        }
    }
}
