/*
 * Shows a confirmation dialog before parking details are shared. newInstance packs the vehicle and
 * a note into the fragment arguments. onCreateView inflates the layout, binds the views, takes the
 * host activity as the ConfirmShareListener and fills in the caption and note. When an image URL
 * is present, Glide loads it while the spinner stays visible. Each of the two buttons tells the
 * listener which choice was made and then dismisses the dialog.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.dialog_confirm_share_parking;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;
import pelnevel.ortr.com.mevehicleinfo.views.autotext_size.AutoFitEdittext;

public class DialogConfirmShareParking extends DialogFragment implements View.OnClickListener {

    /**
     * Set from the host activity in onCreateView. It stays null when the activity does not
     * implement ConfirmShareListener, and the buttons then only dismiss the dialog.
     */
    ConfirmShareListener mCallback;
    private EditTextFont mEditTextInformation;
    private FrameLayout mParkingView;
    private TextViewFont mTxtTitleParkedAt;
    private TextViewFont mTxtParkingAt;
    private RelativeLayout mIdViewEditTextParking;
    private AutoFitEdittext mEditParking;
    private ConstraintLayout mViewImageParking;
    private ProgressBar mImgParkingLoading;
    private ImageView mImgParking;
    private TextViewFont mTxtNote;
    private ButtonFont mBtnCancel;
    private ButtonFont mBtnShare;
    private static final String TAG = DialogConfirmShareParking.class.getName();
    /**
     * Stays null until the arguments hold a VehicleInfo, and setupDataVehicle runs only in that
     * case.
     */
    private VehicleInfo mVehicleInfo = null;
    private static final String VEHICLE_INFO = "VEHICLE_INFO";
    private static final String NOTE = "NOTE";
    private String note;

    /**
     * The data goes through the arguments Bundle so it is restored when the system recreates the
     * fragment, which requires VehicleInfo to be Serializable.
     */
    public static DialogConfirmShareParking newInstance(VehicleInfo vehicleInfo, String note) {
        DialogConfirmShareParking dialog = new DialogConfirmShareParking();
        Bundle bundle = new Bundle();
        bundle.putSerializable(VEHICLE_INFO, vehicleInfo);
        bundle.putString(NOTE, note);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_share_parking, container, false);
        // Removes the dialog title bar; a window feature must be requested before the dialog's
        // content is set, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views must be bound first, because setupDataVehicle writes into them.
        initView(view);
        try {
            // A host that does not implement the interface throws ClassCastException here, which
            // is logged and leaves mCallback null.
            this.mCallback = (ConfirmShareListener) getActivity();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        // The note is read only when a vehicle is present. With no arguments, the fields keep
        // their layout defaults.
        if (getArguments() != null) {
            if (getArguments().getSerializable(VEHICLE_INFO) != null) {
                mVehicleInfo = (VehicleInfo) getArguments().getSerializable(VEHICLE_INFO);
                note = getArguments().getString(NOTE);
                setupDataVehicle();
            }
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void setupDataVehicle() {
        // The parking caption goes into the edit field, and the note into the information field.
        mEditParking.setText(mVehicleInfo.getParkingData().getCaption());
        mEditTextInformation.setText(note);
        // An empty image URL hides the spinner at once with no load. A non-empty one keeps the
        // spinner visible until Glide reports success or failure.
        if (!mVehicleInfo.getParkingData().getImageurl().isEmpty()) {
            mImgParkingLoading.setVisibility(View.VISIBLE);
            Glide.with(this).load(mVehicleInfo.getParkingData().getImageurl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mImgParkingLoading.setVisibility(View.GONE);
                            // Returning false lets Glide continue its default handling, so the
                            // image or error drawable is still set on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mImgParkingLoading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(mImgParking);
        } else {
            mImgParkingLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // The listener is notified before dismissing in both branches; clicks from any other view
        // are ignored.
        if (v.getId() == R.id.btn_cancel) {
            if (mCallback != null) {
                mCallback.OnCloseConfirm();
            }
            getDialog().dismiss();

        } else if (v.getId() == R.id.btn_share) {
            if (mCallback != null) {
                mCallback.onConfirmShare();
            }
            getDialog().dismiss();
        }
    }

    /**
     * Only the cancel and share buttons get this click listener; the other bound views are used
     * for display only.
     */
    private void initView(View view) {
        mEditTextInformation = view.findViewById(R.id.edit_text_information);
        mParkingView = view.findViewById(R.id.parking_view);
        mTxtTitleParkedAt = view.findViewById(R.id.txt_title_parked_at);
        mTxtParkingAt = view.findViewById(R.id.txt_parking_at);
        mIdViewEditTextParking = view.findViewById(R.id.id_view_edit_text_parking);
        mEditParking = view.findViewById(R.id.edit_parking);
        mViewImageParking = view.findViewById(R.id.view_image_parking);
        mImgParkingLoading = view.findViewById(R.id.img_parking_loading);
        mImgParking = view.findViewById(R.id.img_parking);
        mTxtNote = view.findViewById(R.id.txt_note);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnShare = view.findViewById(R.id.btn_share);
        mBtnCancel.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity: onConfirmShare is called for the share button and
     * OnCloseConfirm for the cancel button.
     */
    public interface ConfirmShareListener {
        void onConfirmShare();

        void OnCloseConfirm();
    }
}
