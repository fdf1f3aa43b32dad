/*
 * Holds one vehicle card's views and fills them from a VehicleInfo. The constructor looks up the
 * child views once and routes each tappable part to its own MyVehicleListListener method. bind
 * then writes the text, images, icons and visibility for the current vehicle, handing the mileage
 * and status block to setupStatus. Because RecyclerView reuses holders, bind sets each image, icon
 * and visibility on every path, so no value from an earlier vehicle survives.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.view_holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.File;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.ColorWithString;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleType;
import pelnevel.ortr.com.mevehicleinfo.presentation.me_vehicle_list_view.adapter.listener.MyVehicleListListener;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

public class MyVehicleListHolder extends RecyclerView.ViewHolder {
    private ImageButton mBtnSettings;
    private ImageView mImgLogoVehicle;
    public ImageButton mBtnFavorite;
    public ImageButton mBtnEdit;
    private ImageView mImgVehicle;
    private TextViewFont mTxtCarSeriesName;
    private TextViewFont mTxtVin;
    private TextViewFont mTxtColor;
    private TextViewFont mTxtTitleStatus;
    private TextViewFont mTxtStatus;
    private TextViewFont mTxtMileage;
    private LinearLayout mLayoutStatus;
    public TextViewFont mTxtLicensePlate;
    private TextViewFont mTxtCity;
    public LinearLayout mLayoutLicensePlate;
    private TextViewFont mTextViewFont;
    private TextViewFont mTxtRegistrationDate;

    private MyVehicleListListener myVehicleListListener;

    /**
     * Listeners are attached once here, not in bind, and read getAdapterPosition at tap time, so a
     * card moved by list changes still reports its current index. After notifyDataSetChanged and
     * before the next layout, or once the item is removed, that call returns
     * RecyclerView.NO_POSITION, which is -1.
     */
    public MyVehicleListHolder(@NonNull View itemView, MyVehicleListListener myVehicleListListener) {
        super(itemView);
        mBtnSettings = itemView.findViewById(R.id.btn_settings);
        mImgLogoVehicle = itemView.findViewById(R.id.img_logo_vehicle);
        mBtnFavorite = itemView.findViewById(R.id.btn_favorite);
        mBtnEdit = itemView.findViewById(R.id.btn_edit);
        mImgVehicle = itemView.findViewById(R.id.img_vehicle);
        mTxtCarSeriesName = itemView.findViewById(R.id.txt_car_series_name);
        mTxtVin = itemView.findViewById(R.id.txt_vin);
        mTxtColor = itemView.findViewById(R.id.txt_color);
        mTxtTitleStatus = itemView.findViewById(R.id.txt_title_status);
        mTxtStatus = itemView.findViewById(R.id.txt_status);
        mTxtMileage = itemView.findViewById(R.id.txt_mileage);
        mLayoutStatus = itemView.findViewById(R.id.layout_status);
        mTxtLicensePlate = itemView.findViewById(R.id.txt_license_plate);
        mTxtCity = itemView.findViewById(R.id.txt_city);
        mLayoutLicensePlate = itemView.findViewById(R.id.layout_license_plate);
        mTextViewFont = itemView.findViewById(R.id.textViewFont);
        mTxtRegistrationDate = itemView.findViewById(R.id.txt_registration_date);

        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.iconFavoriteOnClick(v, getAdapterPosition());
            }
        });
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.iconEditOnClick(v, getAdapterPosition());
            }
        });
        mTxtRegistrationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.registrationDateOnClick(v, getAdapterPosition());
            }
        });
        mLayoutLicensePlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.licensePlateOnClick(v, getAdapterPosition());
            }
        });
        mImgVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.onClickVehicle(v, getAdapterPosition());
            }
        });
        // Settings can be reached only when bind leaves this button visible, which needs an owner
        // and a vehicle type other than NON_CONNECTED.
        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myVehicleListListener.onTransitToVehicleSettings(v, getAdapterPosition());
            }
        });
    }

    public void bind(VehicleInfo vehicleInfo, String language) {
        mTxtLicensePlate.setText(vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
        // TimeConvert reformats the stored date with the pattern dd MMMM yyyy (two-digit day, full
        // month name, four-digit year) in the language the adapter passes.
        mTxtRegistrationDate.setText(TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), "dd MMMM yyyy", language));
        // Each info line joins a localized label and its value before VehicleInfo.getInfoSpan
        // styles it.
        mTxtCarSeriesName.setText(vehicleInfo.getInfoSpan(itemView.getContext(), itemView.getResources().getString(R.string.model) + " : " + vehicleInfo.getCarSeriesName(), 12));
        mTxtVin.setText(vehicleInfo.getInfoSpan(itemView.getContext(), itemView.getResources().getString(R.string.vin) + "  : " + vehicleInfo.getVin(), 12));
        mTxtColor.setText(vehicleInfo.getInfoSpan(itemView.getContext(), itemView.getResources().getString(R.string.color) + "  : " + vehicleInfo.getBodyColor(), 12));
        // Clearing first cancels any Glide request still running for a previous vehicle in this
        // recycled holder, so a late result cannot land on this card. The default car then shows
        // until a new image arrives.
        Glide.with(itemView).clear(mImgVehicle);
        mImgVehicle.setImageResource(R.drawable.ic_default_car);
        // Image sources are tried in order: an existing local file wins, then the remote image URL
        // through Glide. A local path that points at a missing file still falls back to the URL.
        if (!TextUtil.isNull(vehicleInfo.getLocalImagePath(itemView.getContext()))) {
            File file = new File(vehicleInfo.getLocalImagePath(itemView.getContext()));
            // If there is neither a local file nor a remote URL, mImgVehicle shows the default car.
            if (file.exists()) {
                mImgVehicle.setImageURI(Uri.fromFile(file));
            } else if (!TextUtil.isNull(vehicleInfo.getImage())) {
                Glide.with(itemView).load(vehicleInfo.getImage()).into(new DrawableImageViewTarget(mImgVehicle, true));
            }
        } else if (!TextUtil.isNull(vehicleInfo.getImage())) {
            Glide.with(itemView).load(vehicleInfo.getImage()).into(new DrawableImageViewTarget(mImgVehicle, true));
        }
        if (!TextUtil.isNull(vehicleInfo.getLogo())) {
            Glide.with(itemView).load(vehicleInfo.getLogo()).into(new DrawableImageViewTarget(mImgLogoVehicle, true));
        } else {
            // Without a logo URL, the old request is cancelled and the image emptied, so a reused
            // card never shows another vehicle's logo.
            Glide.with(itemView).clear(mImgLogoVehicle);
            mImgLogoVehicle.setImageDrawable(null);
        }

        setupStatus(vehicleInfo);

        // The favorite state only swaps the icon; toggling it is left to the listener.
        if (vehicleInfo.isFavorite()) {
            mBtnFavorite.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.vehicle_info_icon_wishlist_active));
        } else {
            mBtnFavorite.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.vehicle_info_icon_wishlist));
        }
        if (vehicleInfo.isOwner()) {
            mBtnEdit.setVisibility(View.VISIBLE);
            mBtnSettings.setVisibility(View.VISIBLE);
        } else {
            mBtnEdit.setVisibility(View.GONE);
            mBtnSettings.setVisibility(View.GONE);
        }

        // This check runs after the owner branch and overrides it: an owner of a NON_CONNECTED
        // vehicle keeps the edit button but loses settings.
        if(vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED){
            mBtnSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the status row. The vehicle type picks the mileage color, with the offline color used
     * only for NON_CONNECTED, and also picks the title label.
     */
    private void setupStatus(VehicleInfo vehicleInfo) {
        mTxtMileage.setText(vehicleInfo.getMileageStr(itemView.getContext(), true));
        // The status text and its color come as one pair from VehicleInfo.getColorStatus and are
        // applied together.
        ColorWithString colorWithString = vehicleInfo.getColorStatus(itemView.getContext());
        mTxtStatus.setText(colorWithString.getText());
        mTxtStatus.setTextColor(colorWithString.getColor());
        if (vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED) {
            mTxtMileage.setTextColor(itemView.getResources().getColor(R.color.bgOffline));
        } else {
            mTxtMileage.setTextColor(itemView.getResources().getColor(R.color.text_black));
        }
        // LDCM and NON_CONNECTED share the ldcm_status title; every other type gets the wifi_box
        // label.
        if (vehicleInfo.getVehicleType() == VehicleType.LDCM || vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED) {
            mTxtTitleStatus.setText(itemView.getResources().getString(R.string.ldcm_status));
        } else {
            mTxtTitleStatus.setText(itemView.getResources().getString(R.string.wifi_box));
        }
    }
}
