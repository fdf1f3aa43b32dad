/*
 * Shows one vehicle's details, status tiles, insurance and drive-trip panels, and a parking note
 * with an optional photo. The user can also edit the vehicle, change its picture, add the vehicle
 * to favourites and unlink it. The caller must supply both models through newInstance before the
 * view exists, because bindUI runs setupVehicleData and setupBinding only when both are present.
 * PelneVelViewModel reports loading, data and image results through LiveData, and reports parking
 * state through the MyVehicleEventListener callbacks. parkedDataUpdate holds unsaved parking edits
 * until Save, and currentPhotoPath carries the working image file from capture or pick through
 * crop to upload.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.PelneVelModule;
import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.BatteryDisplay;
import pelnevel.ortr.com.mevehicleinfo.data.model.ColorWithString;
import pelnevel.ortr.com.mevehicleinfo.data.model.DriveTrip;
import pelnevel.ortr.com.mevehicleinfo.data.model.Insurance;
import pelnevel.ortr.com.mevehicleinfo.data.model.ParkedData;
import pelnevel.ortr.com.mevehicleinfo.data.model.ParkingData;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleType;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.data.vo.Status;
import pelnevel.ortr.com.mevehicleinfo.presentation.dialog_speech_to_text.DialogSpeechToText;
import pelnevel.ortr.com.mevehicleinfo.presentation.edit_vehicle.EditVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.FavoriteEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.OpenListViewEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.RefreshVehicleEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.eventbus.UnlinkEvent;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.fragment_lifecycle.FragmentLifecycle;
import pelnevel.ortr.com.mevehicleinfo.presentation.share_parking.ShareParkingActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.UnbindReasonActivity;
import pelnevel.ortr.com.mevehicleinfo.presentation.warning_list.WarningActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.BitmapUtils;
import pelnevel.ortr.com.mevehicleinfo.utils.BooleanUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.FuncDialog;
import pelnevel.ortr.com.mevehicleinfo.utils.ImageLG08Func;
import pelnevel.ortr.com.mevehicleinfo.utils.ResolutionUnit;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.utils.XMLUtilities;
import pelnevel.ortr.com.mevehicleinfo.utils.exception.BaseAppModuleException;
import pelnevel.ortr.com.mevehicleinfo.utils.exception.BaseXMLException;
import pelnevel.ortr.com.mevehicleinfo.utils.image_loader.ImageHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.image_loader.ImageLoadFunc;
import pelnevel.ortr.com.mevehicleinfo.utils.permissions_utils.PermissionUtils;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.CampaignTCFRView;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;
import pelnevel.ortr.com.mevehicleinfo.views.VehicleImageView;
import pelnevel.ortr.com.mevehicleinfo.views.autotext_size.AutoFitEdittext;

import org.greenrobot.eventbus.EventBus;

import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

/**
 * Shows one vehicle's details and status, plus its parking, insurance and drive-trip panels. Most
 * updates come back from PelneVelViewModel through the MyVehicleEventListener callbacks.
 */
public class PelneVel extends Fragment implements View.OnClickListener, FragmentLifecycle, MyVehicleEventListener {


    public static final String VEHICLE_INFO_ITEM = "VEHICLE_INFO";
    private static final int REQUEST_CALL = 9833;
    private static final String TAG = PelneVel.class.getCanonicalName();
    private final int VEHICLE_IMAGE_CROP = 11001;
    private final int PARKING_IMAGE_CROP = 1100;
    private static final int REQUEST_IMAGE_CAPTURE = 1003;
    private static final int PARKING_IMAGE_CAPTURE = 1004;
    private static final int IMAGE_PICK_CODE = 1000;
    private static final int PARKING_IMAGE_PICK = 1001;

    /**
     * Created only in setupBinding, so it stays null when either model was missing at bind time;
     * onResumeFragment returns early in that case, but other handlers that use it assume it
     * exists.
     */
    private PelneVelViewModel mViewModel;
    //view
    private ConstraintLayout mViewWarning, mViewFuel, mViewInsurance, mViewImageParking, mViewAppointment;
    private ConstraintLayout mViewMileage, mViewDriveTrip;
    private ImageView mFuelImageView, mImgInsurance, mImgParking;
    private TextViewFont mTxtDriveTripStart, mTxtDriveTripEnd, mTxtEngine;
    private ButtonFont mBtnCancelParking, mBtnSaveParking;

    private ProgressDialog progressDialog;
    private ImageButton mImageButtonMic;
    private ProgressBar imgParkingLoading;

    private ImageButton mBtnSettings;
    private ButtonFont mBtnAddInsurance, mBtnParkingMode;
    private ImageButton mBtnClearTextParking;
    private ImageButton mBtnListView, mBtnFavorite, mBtnShareParking;
    private RelativeLayout mBtnAppointment;
    private ImageButton mBtnCloseParking, mBtnEditParking;

    private AutoFitEdittext mEditParking;
    private RelativeLayout mViewEditTextParking;
    private RelativeLayout mCameraViewParking;
    private TextViewFont txtTitleParkedAt;

    private TextViewFont mTxtCarSeriesName, mTxtVin, mTxtColor, mTxtLicensePlate, mTxtCity, mTxtRegistrationDate,
            mTxtTitleStatus, mTxtStatus, mTxtLastStatusDate;

    /**
     * Default Glide options created in bindUI and passed to ImageHelper whenever a picked or
     * current vehicle image is saved to a local file.
     */
    private RequestOptions requestOptions;
    private TextViewFont mTxtMileage,
            mTxtFuel, mTxtInsurance, mTxtInsuranceError, mTxtInsuranceDate, mTxtDriveTripTitle;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout mLayoutLicensePlate;
    private TextViewFont mTxtDistance;
    private ImageView mBadgeActiveService, mBatteryImageView, mCircleArrow, mImgLogoVehicle;
    private LinearLayout mViewFuelWarningEngine;
    private ProgressBar mLogoLoading;

    private VehicleImageView vehicleImageView;
    private ImageButton mBtnEdit, mBtnUnlink, mBtnCallCenter;
    private FrameLayout mParkingView;

    //model
    private VehicleInfo vehicleInfo;
    /**
     * Supplies the language for every date format on this page, the base XML and vehicle XML for
     * module launches, the per-VIN bundles, and the callLg08 image step. It is assigned only
     * through setupTConnectModel.
     */
    private TConnectModel tConnectModel;
    /**
     * Latest drive-trip value from the view model's LiveData; null makes setupDriveTripData show
     * the grey no-data state.
     */
    private DriveTrip driveTrip;
    /**
     * Latest insurance value from LiveData; null shows the error banner, and clicks on the
     * insurance tile are ignored while it is null.
     */
    private Insurance insurance;
    /**
     * Passed to mViewModel.refreshData. A pull-to-refresh sets it to false, and onPauseFragment
     * sets it back to true so the next visit starts again from true.
     */
    private Boolean firstRefresh = true;
    /**
     * Handed to the view model in initValue. onPauseFragment calls clear rather than dispose, so
     * the same container still accepts subscriptions after the page comes back.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Absolute path of the current working image: either the camera temp file from createImageFile
     * or the local copy made in takeVehicleImage. setImageFromCamera and setImageFromCrop read it
     * later, so a second image flow started before the first finishes would overwrite it.
     */
    private String currentPhotoPath = "";
    /**
     * Set only when the insurance module is actually launched; onStart consumes it once to refresh
     * the page on return.
     */
    private boolean isOpenInsurance = false;
    /**
     * Unsaved parking edits: caption, chosen image URI, deleted flag and edit mode. It is replaced
     * with a fresh instance whenever editing starts, is cancelled or the page pauses, so an image
     * chosen earlier never leaks into a later save.
     */
    private ParkingData parkedDataUpdate = new ParkingData();

    //car campaign
    private CampaignTCFRView campaignTCFRView;
    private boolean isRecognizer = false;

    /**
     * Leaves forceDisplayParkingView false, so on resume the page shows any existing parking
     * rather than opening the parking input form.
     */
    public static PelneVel newInstance(VehicleInfo vehicleInfo, TConnectModel tConnectModel) {
        PelneVel fragment = new PelneVel();
        fragment.setupTConnectModel(tConnectModel, vehicleInfo, false);
        return fragment;
    }

    /**
     * With forceDisplay true and the vehicle not in parking mode, onResumeFragment opens the
     * parking editor, highlights the parking button and raises the keyboard.
     */
    public static PelneVel newInstance(VehicleInfo vehicleInfo, TConnectModel tConnectModel, Boolean forceDisplay) {
        PelneVel fragment = new PelneVel();
        fragment.setupTConnectModel(tConnectModel, vehicleInfo, forceDisplay);
        return fragment;
    }

    /**
     * Must run before onCreateView: bindUI reads both models and, if either is null, skips the
     * vehicle display and never creates the view model.
     */
    public void setupTConnectModel(TConnectModel tConnectModel, VehicleInfo vehicleInfo, Boolean forceDisplay) {
        this.tConnectModel = tConnectModel;
        this.vehicleInfo = vehicleInfo;
        this.forceDisplayParkingView = forceDisplay;
    }

    /**
     * Refreshes the page only when the launched screen returns RESULT_OK with the
     * PROGRAM_POLICY_SUCCESS extra set to true; a missing intent, a false extra or any other
     * result code is ignored.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null && intent.getBooleanExtra("PROGRAM_POLICY_SUCCESS", false)) {
                            refreshData();
                        }
                    }
                }
            });


    /**
     * A cancelled or empty pick returns no intent or no URI, and in that case the pending parking
     * image is left unchanged.
     */
    ActivityResultLauncher<Intent> takeParkingImageWithPhotoPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getData() != null && result.getData().getData() != null) {
                        Uri uri = result.getData().getData();
                        takeParkingImage(uri);
                    }
                }
            });

    /**
     * Stores the URI in the pending update and clears the deleted flag, so a later Save sends this
     * image rather than a removal. Only the preview changes here; nothing reaches the server until
     * Save.
     */
    private void takeParkingImage(Uri uri){
        parkedDataUpdate.setImage(uri);
        parkedDataUpdate.setDeleted(false);
        mImgParking.setImageURI(parkedDataUpdate.getImage());
        mViewImageParking.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a gallery pick for the vehicle picture; nothing happens without both a result intent
     * and a data URI.
     */
    ActivityResultLauncher<Intent> takeVehicleImageWithPhotoPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getData() != null && result.getData().getData() != null) {
                        Uri photoUri = result.getData().getData();
                        takeVehicleImage(photoUri);
                    }
                }
            });

    /**
     * Copies the picked image to a local file through ImageHelper, under a key made of the VIN
     * plus the current time in milliseconds (VIN "ABC" at 12345 ms gives key "ABC12345"), so
     * repeated picks get distinct names. The saved path becomes currentPhotoPath, and its
     * FileProvider content URI goes on to the crop step.
     */
    private void takeVehicleImage(Uri photoUri){
        vehicleImageView.setLoading(true);
        final String _key = vehicleInfo.getVin() + Calendar.getInstance().getTimeInMillis();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageHelper.getInstance().saveImageToLocal(getContext(), requestOptions, _key, photoUri, new ImageLoadFunc() {
                    @Override
                    public void onImageReady(Bitmap bitmap, String path) {
                        // The save finishes asynchronously, and the fragment may be detached by
                        // then; returning here avoids calling FileProvider with a null context.
                        if (getContext() == null) {
                            return;
                        }
                        // A null path means the local save produced no file, and it is reported
                        // with the same code-0 error dialog as a failed load.
                        if (path != null) {
                            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.otr.pelnevel.provider", new File(path));
                            currentPhotoPath = path;
                            setCropImage(contentUri);
                        } else {
                            DialogAlert.showDialogError(0, requireContext());
                        }
                    }

                    @Override
                    public void onFailed() {
                        DialogAlert.showDialogError(0, requireContext());
                    }
                });
            }
        });
    }

    /**
     * All view lookups, listeners, the first data fill and the LiveData observers are set up in
     * bindUI before the view is returned.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_vehicle_info_fragment, container, false);
        bindUI(view);
        return view;
    }

    /**
     * Creates the view model scoped to this fragment and hands it the models, the shared
     * disposable container and this fragment as the MyVehicleEventListener. It starts the
     * drive-trip and insurance requests and then attaches observers tied to the view's lifecycle,
     * so they stop delivering when the view is destroyed.
     */
    private void setupBinding() {
        mViewModel = ViewModelProviders.of(this).get(PelneVelViewModel.class);
        mViewModel.initValue(tConnectModel, vehicleInfo, compositeDisposable, this);
        //network
        mViewModel.getNetworkStatus().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                // Network updates are ignored while the fragment is not visible, so a hidden page
                // never shows spinners or error dialogs.
                if (networkState != null && isVisible()) {
                    Log.d(TAG, networkState.toString());
                    // LOADING shows the pull-to-refresh spinner, LOADING_PROGRESS shows the
                    // blocking dialog, and any other state closes the dialog if it is open and
                    // stops the spinner. The error check below runs after this, independently of
                    // which branch was taken.
                    if (networkState == NetworkState.LOADING) {
                        mSwipeRefresh.setRefreshing(true);
                    } else {
                        if (networkState == NetworkState.LOADING_PROGRESS) {
                            progressDialog.show();
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.hide();
                                progressDialog.dismiss();
                            }
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                    // An ERROR status shows a dialog carrying the state's code; NO_INTERNET
                    // produces its own warning only when its status is not ERROR, so the two
                    // dialogs never appear for the same update.
                    if (networkState.getStatus() == Status.ERROR) {
                        DialogAlert.showDialogError(networkState.getCode(), requireContext());
                    } else {
                        if (networkState == NetworkState.NO_INTERNET) {
                            showNoInternet();
                        }
                    }
                }
            }
        });
        //http get api list
        mViewModel.getDriveTrip(getContext());
        mViewModel.getInsurance(getContext());
        //observer data drive trip
        mViewModel.getDriveTripListData().observe(getViewLifecycleOwner(), new Observer<DriveTrip>() {
            @Override
            public void onChanged(DriveTrip data) {
                driveTrip = data;
                setupDriveTripData();
            }
        });
        //observer data insurance
        mViewModel.getInsuranceListData().observe(getViewLifecycleOwner(), new Observer<Insurance>() {
            @Override
            public void onChanged(Insurance data) {
                insurance = data;
                setupInsuranceData();
            }
        });
        // A non-null number opens the call-or-dial prompt; a null number is reported with error
        // code 404.
        mViewModel.getฺBEVPhoneNumber().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (value != null) {
                    callToCenter(value);
                } else {
                    DialogAlert.showDialogError(404, requireContext());
                }
            }
        });
        //update image
        mViewModel.getResultUpdateImage().observe(getViewLifecycleOwner(), new Observer<String>() {
            // Stops the picture spinner first, whatever the result. A non-null path is stored as
            // the vehicle's local image, broadcast as RefreshVehicleEvent so other views holding
            // this vehicle update, and then the picture is reloaded.
            @Override
            public void onChanged(String pathImage) {
                vehicleImageView.setLoading(false);
                if (pathImage != null) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vehicleInfo.setLocalImagePath(getContext(), pathImage);
                                EventBus.getDefault().post(new RefreshVehicleEvent(vehicleInfo));
                                vehicleImageView.loadImage(vehicleInfo, true);
                            }
                        });
                    }
                } else {
                    ShowDialogError("updateImage path image failed");
                }
            }
        });
        //updateImageFailed
        mViewModel.updateImageFailed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aLong) {
                // Only a value that BooleanUtil.isTrue accepts shows the upload-failed warning;
                // other values are ignored.
                if (BooleanUtil.isTrue(aLong)) {
                    ShowDialogError(getResources().getString(R.string.upload_image_failed));
                }
            }
        });
        //unauthorized parked data
        mViewModel.unauthorizedParkedData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aLong) {
                // Shows the unauthorized-parking dialog, whose OK button reloads the page.
                if (BooleanUtil.isTrue(aLong)) {
                    showDialogUnauthorized();
                }
            }
        });

    }

    /**
     * Refreshing after OK reloads the parking state from the view model instead of keeping what
     * the user was viewing or editing.
     */
    private void showDialogUnauthorized() {
        DialogAlert.showAlertOk(getContext(), getResources().getString(R.string.unauthorized_parked_data_message), new DialogAlert.OkFunction() {
            @Override
            public void onOk() {
                refreshData();
            }
        });
    }

    private void showNoInternet() {
        DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.error_no_internet));
    }

    /**
     * Inserts the given text into the simple_error_message template through String.format, so that
     * template must hold one string placeholder.
     */
    private void ShowDialogError(String message) {
        DialogAlert.showAlertWarning(getContext(), String.format(getResources().getString(R.string.simple_error_message), message));
    }

    /**
     * Replaces the vehicle held here with one supplied from outside, but redraws only the
     * favourite icon, and only while the fragment is visible and attached. The other panels keep
     * their old content until setupVehicleData runs again.
     */
    public void updateVehicleFromRoot(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
        if (isVisible() && getContext() != null) {
            setIconFavorite();
        }
    }

    /**
     * Order matters here. Every view field must be assigned and the listeners set before
     * setupVehicleData and setupBinding run at the end, because both write to these views. The
     * progress dialog is built with the context available at this point and is not cancellable, so
     * only a network state change or the call prompt closes it.
     */
    private void bindUI(View view) {
        mViewFuelWarningEngine = view.findViewById(R.id.layout_fuel_warning_engine);
        mViewMileage = view.findViewById(R.id.view_mileage);
        mViewFuel = view.findViewById(R.id.view_fuel);
        mBtnSettings = view.findViewById(R.id.btn_settings);
        mImageButtonMic = view.findViewById(R.id.button_mic);
        progressDialog = new ProgressDialog(getContext(), R.style.TransparentProgressDialog);
        progressDialog.setCancelable(false);
        mBtnParkingMode = view.findViewById(R.id.btn_parking_mode);
        mBtnEdit = view.findViewById(R.id.btn_edit);
        mBtnListView = view.findViewById(R.id.btn_list_view);
        mFuelImageView = view.findViewById(R.id.fuel_imageView);
        mBatteryImageView = view.findViewById(R.id.battery_imageView);
        mEditParking = view.findViewById(R.id.edit_parking);
        mImgParking = view.findViewById(R.id.img_parking);
        mViewImageParking = view.findViewById(R.id.view_image_parking);
        mCameraViewParking = view.findViewById(R.id.camera_view_parking);
        mBtnCancelParking = view.findViewById(R.id.btn_cancel_parking);
        mBtnSaveParking = view.findViewById(R.id.btn_save_parking);
        mBtnClearTextParking = view.findViewById(R.id.btn_clear_text);
        mParkingView = view.findViewById(R.id.parking_view);
        mTxtCarSeriesName = view.findViewById(R.id.txt_car_series_name);
        mTxtVin = view.findViewById(R.id.txt_vin);
        mTxtColor = view.findViewById(R.id.txt_color);
        mTxtLicensePlate = view.findViewById(R.id.txt_license_plate);
        mTxtCity = view.findViewById(R.id.txt_city);
        mLayoutLicensePlate = view.findViewById(R.id.layout_license_plate);
        mTxtRegistrationDate = view.findViewById(R.id.txt_registration_date);
        mTxtTitleStatus = view.findViewById(R.id.txt_title_status);
        mTxtStatus = view.findViewById(R.id.txt_status);
        mViewEditTextParking = view.findViewById(R.id.id_view_edit_text_parking);

        mTxtLastStatusDate = view.findViewById(R.id.txt_last_status_date);
        mTxtMileage = view.findViewById(R.id.txt_mileage);
        mTxtFuel = view.findViewById(R.id.txt_fuel);
        mViewWarning = view.findViewById(R.id.view_warning);
        mImgInsurance = view.findViewById(R.id.img_insurance);
        mTxtInsurance = view.findViewById(R.id.txt_insurance);
        mTxtInsuranceError = view.findViewById(R.id.txt_insurance_error);
        mTxtInsuranceDate = view.findViewById(R.id.txt_insurance_date);
        mBtnAppointment = view.findViewById(R.id.btn_appointment);
        mTxtDriveTripTitle = view.findViewById(R.id.txtDriveTripTitle);
        mTxtDriveTripStart = view.findViewById(R.id.txtDriveTripStart);
        mTxtDriveTripEnd = view.findViewById(R.id.txtDriveTripEnd);
        mTxtEngine = view.findViewById(R.id.txt_engine);
        mBtnUnlink = view.findViewById(R.id.btn_unlink);
        mViewDriveTrip = view.findViewById(R.id.view_drive_trip);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mViewInsurance = view.findViewById(R.id.view_insurance);
        mBtnAddInsurance = view.findViewById(R.id.btn_add_insurance);
        mBtnFavorite = view.findViewById(R.id.btn_favorite);
        mBtnCloseParking = view.findViewById(R.id.btn_close_parking);
        mBtnEditParking = view.findViewById(R.id.btn_edit_parking);
        mTxtDistance = view.findViewById(R.id.txt_distance_drive_trip);
        mBtnShareParking = view.findViewById(R.id.btn_share_parking);
        imgParkingLoading = view.findViewById(R.id.img_parking_loading);
        txtTitleParkedAt = view.findViewById(R.id.txt_title_parked_at);
        mBadgeActiveService = view.findViewById(R.id.badge_active_service);
        mViewAppointment = view.findViewById(R.id.view_appointment);
        mCircleArrow = view.findViewById(R.id.circle_arrow_imageView);
        mBtnCallCenter = view.findViewById(R.id.btn_call_center);


        // The wrapper owns the vehicle picture views; a tap on its image view reaches onClick
        // through the vehicle_image_view id and opens the change-image menu for the vehicle.
        this.vehicleImageView = new VehicleImageView(view);
        vehicleImageView.getVehicleImageView().setOnClickListener(this);

        // The campaign view's click callback opens the terms-and-conditions module.
        campaignTCFRView = new CampaignTCFRView(view, v -> startCustomerTermAndCondition());

        // The parking button starts unclickable, and onVehicleItemChanged makes it clickable once
        // vehicle data arrives. onPauseFragment and onResumeFragment lock it again until the next
        // update.
        mBtnParkingMode.setClickable(false);
        requestOptions = new RequestOptions();
        mBtnAppointment.setOnClickListener(this);
        mBtnListView.setOnClickListener(this);
        mBtnUnlink.setOnClickListener(this);
        mBtnFavorite.setOnClickListener(this);
        mBtnParkingMode.setOnClickListener(this);
        mBtnCancelParking.setOnClickListener(this);
        mBtnSaveParking.setOnClickListener(this);
        mBtnCloseParking.setOnClickListener(this);
        mBtnEditParking.setOnClickListener(this);
        mCameraViewParking.setOnClickListener(this);
        mViewWarning.setOnClickListener(this);
        mViewInsurance.setOnClickListener(this);
        mBtnAddInsurance.setOnClickListener(this);
        mViewDriveTrip.setOnClickListener(this);
        mBtnClearTextParking.setOnClickListener(this);
        mBtnShareParking.setOnClickListener(this);
        // These two views are found after the listeners but must still be assigned before
        // setupVehicleData runs below, because it loads the logo into them.
        mImgLogoVehicle = view.findViewById(R.id.img_logo_vehicle);
        mLogoLoading = view.findViewById(R.id.logo_loading);
        mEditParking.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only when the parking caption holds at least one
                // character, including text set in code by the speech dialog or onEditParking.
                if (s != null && s.toString().length() > 0) {
                    mBtnClearTextParking.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearTextParking.setVisibility(View.GONE);
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as user-started before asking the view model for fresh data.
                firstRefresh = false;
                refreshData();
            }
        });
        // With either model missing, the page keeps its empty layout and gets no view model, which
        // makes onResumeFragment a no-op.
        if (tConnectModel != null && vehicleInfo != null) {
            setupVehicleData();
            setupBinding();
        } else {
            Log.d(TAG, "Input Vehicle Item Incorrect!");
        }

        mImageButtonMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceListening();
            }
        });
    }

    /**
     * Registered while the fragment is being constructed, as activity-result launchers must be.
     * Denial shows the record-permission warning; granting opens the speech dialog.
     */
    private final ActivityResultLauncher<String> requestAudioPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            PermissionUtils.getActivityResultCallback(
                    // not granted
                    () -> DialogAlert.showWarningRecordPermission(requireActivity()),
                    //granted
                    () -> openDialogSpeechToText()
            )
    );

    /**
     * Passes both the launcher and a direct action to PermissionUtils; in both cases the speech
     * dialog opens once RECORD_AUDIO is granted.
     */
    public void startVoiceListening(){
        PermissionUtils.withActivity(requireActivity())
                .checkAndRequestPermission(requestAudioPermission, Manifest.permission.RECORD_AUDIO,
                        this::openDialogSpeechToText
                );
    }

    /**
     * Feeds speech results into the parking caption. The values of the result map are joined in
     * the map's iteration order with no separator, so {0:"car park ", 1:"level 2"} gives "car park
     * level 2". Starting a recording clears the caption and shows the listening hint, and stopping
     * restores the normal hint.
     */
    private void openDialogSpeechToText() {
        DialogSpeechToText.newInstance(new DialogSpeechToText.SpeechToTextListener() {
            @Override
            public void onSpeechResult(Map<Integer, String> speeches) {
                StringBuilder text = new StringBuilder();
                for (String s : speeches.values()
                ) {
                    text.append(s);
                }
                mEditParking.setText(text.toString());
            }

            @Override
            public void onStartRecord() {
                mEditParking.setText("");
                mEditParking.setHint(getResources().getString(R.string.listening));
            }

            @Override
            public void onStopRecord() {
                mEditParking.setHint(getResources().getString(R.string.hint_parking_editext));
            }
        },tConnectModel).show(requireActivity().getSupportFragmentManager(),DialogSpeechToText.class.getName());
    }


    /*
     * setup data from xml and ui
     * */
    private void setupVehicleData() {
        // Can run many times: after bindUI, after an edit returns, and after each
        // onVehicleItemChanged. It rewrites every field, listener and visibility it touches from
        // the current vehicleInfo.
        vehicleImageView.loadImage(vehicleInfo, true);
        // The logo spinner is hidden on both success and failure. Returning false lets Glide still
        // put the image or its error placeholder into the target.
        if (!TextUtil.isNull(vehicleInfo.getLogo())) {
            Glide.with(this).load(vehicleInfo.getLogo()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    mLogoLoading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    mLogoLoading.setVisibility(View.GONE);
                    return false;
                }
            }).into(mImgLogoVehicle);
        } else {
            mLogoLoading.setVisibility(View.GONE);
        }
        // Only owners can edit. For other users the listeners are removed, so taps on the plate,
        // registration date, edit and settings controls do nothing.
        if (vehicleInfo.isOwner()) {
            mBtnEdit.setOnClickListener(this);
            mLayoutLicensePlate.setOnClickListener(this);
            mTxtRegistrationDate.setOnClickListener(this);
            mBtnEdit.setVisibility(View.VISIBLE);
            mBtnSettings.setOnClickListener(this);

        } else {
            mBtnEdit.setOnClickListener(null);
            mLayoutLicensePlate.setOnClickListener(null);
            mTxtRegistrationDate.setOnClickListener(null);
            mBtnEdit.setVisibility(View.GONE);
            mBtnSettings.setOnClickListener(null);
        }

        // Settings is visible only for an owner of a vehicle that is not NON_CONNECTED. An owner
        // still gets the click listener set above even when the button is hidden.
        if (vehicleInfo.isOwner() && vehicleInfo.getVehicleType() != VehicleType.NON_CONNECTED) {
            mBtnSettings.setVisibility(View.VISIBLE);
        } else {
            mBtnSettings.setVisibility(View.GONE);
        }

        setupStatus();
        mTxtLicensePlate.setText(vehicleInfo.getLicensePlateShow());
        mTxtCity.setText(vehicleInfo.getLicensePlateProvince());
        // Dates arrive in UTC and are shown in local time, with month names in the model's
        // language.
        mTxtRegistrationDate.setText(TimeConvert.timeUDCToTimeLocal(vehicleInfo.getLicenseRegisterDate(), "dd MMMM yyyy", tConnectModel.getLanguage()));
        mTxtLastStatusDate.setText(String.format(
                "%s\n%s", getResources()
                        .getString(R.string.last_status), TimeConvert.timeUDCToTimeLocal(vehicleInfo.getUpdateDate(), "dd MMM yyyy HH:mm", tConnectModel.getLanguage())));

        // Each info line is the localized label, a colon separator and the value, passed to
        // getInfoSpan with 14 as its last argument.
        mTxtCarSeriesName.setText(
                vehicleInfo.getInfoSpan(getContext(), getResources().getString(R.string.model) + " : " + vehicleInfo.getCarSeriesName(), 14)
        );

        mTxtVin.setText(
                vehicleInfo.getInfoSpan(getContext(), getResources().getString(R.string.vin) + "  : " + vehicleInfo.getVin(), 14)
        );

        mTxtColor.setText(
                vehicleInfo.getInfoSpan(getContext(), getResources().getString(R.string.color) + "  : " + vehicleInfo.getBodyColor(), 14)
        );

        setIconFavorite();

        // The active-service badge follows the vehicle flag and is hidden otherwise.
        if (vehicleInfo.isActiveService()) {
            mBadgeActiveService.setVisibility(View.VISIBLE);
        } else {
            mBadgeActiveService.setVisibility(View.GONE);
        }

        campaignTCFRView.setupUI(vehicleInfo);

    }

    /**
     * Forces the favourite button visible and picks the active or plain wishlist icon.
     * requireContext throws when the fragment is detached, so callers check for a context or
     * activity first.
     */
    private void setIconFavorite() {
        mBtnFavorite.setVisibility(View.VISIBLE);
        if (vehicleInfo.isFavorite()) {
            mBtnFavorite.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.vehicle_info_icon_wishlist_active));
        } else {
            mBtnFavorite.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.vehicle_info_icon_wishlist));
        }
    }

    /**
     * Does nothing while the fragment is not visible, so calls from onStart, dialog callbacks or
     * pull-to-refresh reload data only for the page on screen.
     */
    private void refreshData() {
        if (!isVisible()) {
            return;
        }
        mViewModel.refreshData(firstRefresh, requireContext());
    }

    /**
     * Has three states. With no insurance object it shows the error banner without an add button.
     * With an object but no policy type name it shows "not insured" and the add button. With a
     * policy it shows the name plus either "under confirmation" or the start-to-expiry range,
     * switching to expired styling when the current time is not before the expiry.
     */
    private void setupInsuranceData() {
        mViewInsurance.setVisibility(View.VISIBLE);
        if (insurance != null) {

            if (insurance.getPolicytypename() == null) {
                mViewInsurance.setBackgroundResource(R.drawable.vehicle_info_image_insurance_banner2);
                mTxtInsurance.setText(getResources()
                        .getString(R.string.you_are_not_insured));
                mImgInsurance.setImageDrawable(AppCompatResources
                        .getDrawable(requireContext(), R.drawable.vehicle_info_icon_no_insurance));
                mTxtInsuranceDate.setVisibility(View.GONE);
                mTxtInsuranceError.setVisibility(View.GONE);
                mBtnAddInsurance.setVisibility(View.VISIBLE);
            } else {

                Date currentTime = Calendar.getInstance().getTime();
                Date insuranceExpireDate = TimeConvert.getDatetimeUTCToTimeLocal(insurance.getExpiredate());

                mImgInsurance.setImageDrawable(AppCompatResources
                        .getDrawable(requireContext(), R.drawable.vehicle_info_icon_insurance_active));
                mViewInsurance.setBackgroundResource(R.drawable.vehicle_info_image_insurance_banner);
                mTxtInsuranceError.setVisibility(View.GONE);
                mTxtInsuranceError.setText("");
                mBtnAddInsurance.setVisibility(View.GONE);
                mTxtInsurance.setText(insurance.getPolicytypename());
                if (insurance.isUnderConfirmation()) {
                    mTxtInsuranceDate.setText(getResources().getString(R.string.under_confirmation));
                } else {
                    // Uses "not before", so an expiry equal to the current instant already counts
                    // as expired: an expiry at 00:00 local time checked at 10:00 the same day
                    // shows the expired message.
                    if (!currentTime.before(insuranceExpireDate)) {
                        mImgInsurance.setImageDrawable(AppCompatResources
                                .getDrawable(requireContext(), R.drawable.vehicle_info_icon_no_insurance));
                        mViewInsurance.setBackgroundResource(R.drawable.vehicle_info_image_insurance_banner2);
                        mTxtInsuranceError.setVisibility(View.VISIBLE);
                        mTxtInsuranceError.setText(getString(R.string.your_insurance_expired));
                    }
                    // Both ends are formatted as day, short month and year in the model's
                    // language; the range is still shown when the policy has expired.
                    mTxtInsuranceDate.setText(String.format("%s - %s",
                            TimeConvert.timeUDCToTimeLocal(insurance.getStartdate(), "dd MMM yyyy", tConnectModel.getLanguage()),
                            TimeConvert.timeUDCToTimeLocal(insurance.getExpiredate(), "dd MMM yyyy", tConnectModel.getLanguage())
                    ));
                }
                mTxtInsuranceDate.setVisibility(View.VISIBLE);
            }
        } else {
            mTxtInsuranceError.setVisibility(View.GONE);
            mViewInsurance.setBackgroundResource(R.drawable.vehicle_info_image_insurance_banner2);
            mTxtInsurance.setText(getResources()
                    .getString(R.string.error_insurance));
            mImgInsurance.setImageDrawable(AppCompatResources
                    .getDrawable(requireContext(), R.drawable.vehicle_info_icon_no_insurance));
            mTxtInsuranceDate.setVisibility(View.GONE);
            mBtnAddInsurance.setVisibility(View.GONE);
        }
    }

    private void setupDriveTripData() {
        // Trip details appear only when data exists and the vehicle is connected; a NON_CONNECTED
        // vehicle always gets the grey no-data tab, even if trip data arrived.
        if (driveTrip != null && vehicleInfo.getVehicleType() != VehicleType.NON_CONNECTED) {
            mViewDriveTrip.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.drive_trip_image_tab_active));
            String startDateTime = TimeConvert.timeUDCToTimeLocal(driveTrip.getStart(), tConnectModel.getLanguage());
            String endDateTime = TimeConvert.timeUDCToTimeLocal(driveTrip.getEnd(), tConnectModel.getLanguage());
            // When start and end fall on the same local day, the first line reads "start - HH:mm"
            // and the second line is blanked. Otherwise the first line reads "start -" and the
            // full end time goes on the second line.
            if (TimeConvert.isSameDay(startDateTime, endDateTime, tConnectModel.getLanguage())) {
                mTxtDriveTripStart.setText(String.format("%s - %s",
                        startDateTime,
                        TimeConvert.timeUDCToTimeLocal(driveTrip.getEnd(), "HH:mm", tConnectModel.getLanguage()))
                );
                mTxtDriveTripEnd.setText("");
            } else {
                mTxtDriveTripStart.setText(String.format("%s -", startDateTime));
                mTxtDriveTripEnd.setText(endDateTime);
            }

            // Distance text needs a context for its resources; without one the previous distance
            // stays.
            if (getContext() != null) {
                mTxtDistance.setText(driveTrip.getTotalDistanceStr(getContext()));
            }

            mTxtDriveTripStart.setTextColor(getResources().getColor(R.color.text_black));
            mTxtDriveTripEnd.setTextColor(getResources().getColor(R.color.text_black));
            mTxtDriveTripTitle.setTextColor(getResources().getColor(R.color.bgDriveTripOn));
        } else {
            mViewDriveTrip.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.drive_trip_image_tab));
            mTxtDriveTripStart.setText(getResources().getString(R.string.no_data));
            mTxtDriveTripStart.setTextColor(getResources().getColor(R.color.last_status_grey_color));
            mTxtDriveTripTitle.setTextColor(getResources().getColor(R.color.last_status_grey_color));
        }
    }

    /**
     * Returns without changes when detached. Otherwise it fills mileage, the fuel or battery tile,
     * the warning and engine tiles, the status text and its title from the current vehicleInfo.
     */
    private void setupStatus() {
        if (getContext() == null) {
            return;
        }
        mTxtMileage.setText(vehicleInfo.getMileageStr(getContext(), false));
        setupFuelType();
        //set fuel and warning
        if (vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED) {
            mViewMileage.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_offline));
            mViewWarning.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_offline));
        } else if (vehicleInfo.getWarning() != null && vehicleInfo.getWarning().size() > 0) {
            mViewWarning.setBackgroundResource(R.drawable.bg_warning_on);
        } else {
            mViewWarning.setBackgroundResource(R.drawable.bg_warning_off);
        }

        //set engine
        if (vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED) {
            mTxtEngine.setText(getResources().getString(R.string.engine_non_connected));
            mTxtEngine.setBackgroundResource(R.drawable.bg_engine_off);
            mTxtEngine.setTextColor(getResources().getColor(R.color.engine_off_color));
        } else {
            if (!vehicleInfo.isEgStatus()) {
                mTxtEngine.setText(getResources().getString(R.string.engine_off));
                mTxtEngine.setBackgroundResource(R.drawable.bg_engine_off);
                mTxtEngine.setTextColor(getResources().getColor(R.color.engine_off_color));
            } else {
                mTxtEngine.setText(getResources().getString(R.string.engine_on));
                mTxtEngine.setBackgroundResource(R.drawable.bg_engine_on);
                mTxtEngine.setTextColor(getResources().getColor(R.color.status_normal));
            }
        }

        // Text and colour both come from the vehicle's own status mapping; the title is "wifi box"
        // for WIFI_BOX vehicles and the LDCM status label otherwise.
        ColorWithString status = vehicleInfo.getColorStatus(getContext());
        mTxtStatus.setText(status.getText());
        mTxtStatus.setTextColor(status.getColor());
        if (vehicleInfo.getVehicleType() == VehicleType.WIFI_BOX) {
            mTxtTitleStatus.setText(getResources().getString(R.string.wifi_box));
        } else {
            mTxtTitleStatus.setText(getResources().getString(R.string.ldcm_status));
        }
    }

    /**
     * Chooses between the battery presentation for BEV vehicles, which adds the call-centre button
     * and makes the tile open the EV map, and the fuel-litre presentation for all others. It
     * returns early when detached because every branch needs resources.
     */
    private void setupFuelType() {
        if (getContext() == null) {
            return;
        }
        if (vehicleInfo.isBEV()) {
            mFuelImageView.setVisibility(View.INVISIBLE);
            mBatteryImageView.setVisibility(View.VISIBLE);
            mBtnCallCenter.setVisibility(View.VISIBLE);
            mCircleArrow.setVisibility(View.VISIBLE);
            mBtnCallCenter.setOnClickListener(this);
            mViewFuel.setOnClickListener(this);
            mTxtFuel.setText(vehicleInfo.getBatteryText(getContext()));
            Double batteryLevel = vehicleInfo.getBatteryLevel();
            BatteryDisplay batteryDisplay = vehicleInfo.getBatteryDisplay();
            drawBatteryLevel(mBatteryImageView, batteryLevel, batteryDisplay);
            mViewFuel.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_fuel));

            ViewGroup.LayoutParams baseLayoutParamsMileage = mViewMileage.getLayoutParams();
            ViewGroup.LayoutParams baseLayoutParamsFuel = mViewFuelWarningEngine.getLayoutParams();
            // Sizes are adjusted only when both tiles sit in LinearLayout parents; any other
            // layout keeps the sizes from XML.
            if ((baseLayoutParamsMileage instanceof LinearLayout.LayoutParams)
                    && (baseLayoutParamsFuel instanceof LinearLayout.LayoutParams)
            ) {
                LinearLayout.LayoutParams lLayoutParamsMileage = (LinearLayout.LayoutParams) baseLayoutParamsMileage;
                LinearLayout.LayoutParams lLayoutParamsFuelWarningEngine = (LinearLayout.LayoutParams) baseLayoutParamsFuel;
                // With no battery level or a level of 0 or less, the fuel tile is hidden and the
                // mileage tile and the fuel/warning/engine column share the row equally (width 0,
                // weight 1 each). With a positive level, mileage wraps its content with a dp_156
                // minimum width and the column fills the rest.
                if (batteryLevel == null || batteryLevel <= 0.0) {
                    mViewFuel.setVisibility(View.GONE);
                    mViewMileage.setMinimumWidth(0);
                    lLayoutParamsMileage.width = 0;
                    lLayoutParamsMileage.weight = 1;
                    lLayoutParamsFuelWarningEngine.weight = 1;
                    lLayoutParamsFuelWarningEngine.width = 0;
                } else {
                    mViewFuel.setVisibility(View.VISIBLE);
                    mViewMileage.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.dp_156));
                    lLayoutParamsMileage.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lLayoutParamsMileage.weight = 0;
                    lLayoutParamsFuelWarningEngine.weight = 0;
                    lLayoutParamsFuelWarningEngine.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Reassigning the params and requesting layout makes the new widths and weights
                // take effect on the next layout pass.
                mViewFuelWarningEngine.setLayoutParams(lLayoutParamsFuelWarningEngine);
                mViewMileage.setLayoutParams(lLayoutParamsMileage);
                mViewMileage.requestLayout();
                mViewFuelWarningEngine.requestLayout();
            }
        } else {
            // For fuel vehicles the call-centre and arrow views become invisible, and only
            // NON_CONNECTED vehicles get the offline background on the fuel tile.
            mFuelImageView.setVisibility(View.VISIBLE);
            mBatteryImageView.setVisibility(View.INVISIBLE);
            mBtnCallCenter.setVisibility(View.INVISIBLE);
            mCircleArrow.setVisibility(View.INVISIBLE);
            mTxtFuel.setText(vehicleInfo.getFuelLiter(getContext()));
            if(vehicleInfo.getVehicleType() == VehicleType.NON_CONNECTED){
                mViewFuel.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_offline));
            }
        }
    }

    /**
     * A null level shows the null-battery icon and exactly 0 shows the empty icon. Any other value
     * draws a coloured bar onto a bitmap copy of the battery outline and sets that bitmap on the
     * view.
     */
    private void drawBatteryLevel(ImageView ibBatteryRemaining, Double batteryLevel, BatteryDisplay batteryDisplay) {
        try {
            if (batteryLevel == null) {
                ibBatteryRemaining.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_null));
                return;
            }

            if (batteryLevel == 0) {
                ibBatteryRemaining.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_zero));
                return;
            }

            ibBatteryRemaining.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_battery_rc));
            float MIN_WIDTH = ResolutionUnit.convertDpToPixel(25, getContext());
            float MIN_HEIGHT = ResolutionUnit.convertDpToPixel(13, getContext());
            float START_X = ResolutionUnit.convertDpToPixel(2, getContext());
            float START_Y = ResolutionUnit.convertDpToPixel(2, getContext());

            // The bar width is the percentage of a 25 dp maximum: at density 2, 25 dp is 50 px, so
            // level 50 gives 25 px and level 100 gives 50 px. Any level below 4 is fixed at 1 px.
            int width = (int) ((batteryLevel / 100) * MIN_WIDTH);
            if (batteryLevel < 4) {
                width = 1;
            }
            int height = (int) MIN_HEIGHT;

            Drawable re = AppCompatResources.getDrawable(getContext(), R.drawable.shape_rectangle);

            int colorId = R.color.unknownBatteryDisplay;

            // The level is truncated to an int and compared with the display thresholds: above
            // fair is green, above low up to fair is yellow, and low or below is red. With fair 50
            // and low 20, level 51 is green, 50 is yellow and 20 is red. Without thresholds the
            // unknown colour is used.
            if (batteryDisplay != null) {
                int fair = batteryDisplay.getFair();
                int low = batteryDisplay.getLow();
                int level = batteryLevel.intValue();
                if (level > fair) {
                    colorId = R.color.greenLevelBattery;
                } else if (level <= fair && level > low) {
                    colorId = R.color.yellowLevelBattery;
                } else {
                    colorId = R.color.redLevelBattery;
                }
            }

            re.setTint(getResources().getColor(colorId));

            Bitmap bre = BitmapUtils.getResizedBitmap(BitmapUtils.createBitmapFromDrawable(re), width, height);

            // The background is a bitmap made from the outline just set on the view. The bar is
            // drawn at a 2 dp offset on both axes, so it sits inside the outline's border.
            Bitmap backgroundBitmap = BitmapUtils.createBitmapFromDrawable(ibBatteryRemaining.getDrawable());

            Canvas canvas = new Canvas(backgroundBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(bre, START_X, START_Y, paint);
            ibBatteryRemaining.setImageBitmap(backgroundBitmap);
        } catch (Exception e) {
            String errorText = String.format("Exception occurred: \nmessage: %s", e.getMessage());
            Log.d(TAG, errorText);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshes once after returning from the insurance module; the flag is cleared first so
        // later starts do not refresh again.
        if (isOpenInsurance && getContext() != null && isVisible()) {
            isOpenInsurance = false;
            refreshData();
        }
    }

    /**
     * Read by onResumeFragment and onVehicleItemChanged. It is cleared in onVehicleItemChanged
     * once a vehicle without parking has been seen, so forcing the parking form happens only until
     * that point.
     */
    private boolean forceDisplayParkingView = false;

    /**
     * Dispatches every registered click by view id. Views whose listener was removed, such as
     * owner-only controls for other users, never arrive here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_appointment) {
            startServiceInfo();
        } else if (v.getId() == R.id.btn_edit) {
            startEditVehicle(vehicleInfo, tConnectModel, false, false);
        } else if (v.getId() == R.id.btn_list_view) {
            EventBus.getDefault().post(new OpenListViewEvent(vehicleInfo));
        } else if (v.getId() == R.id.view_fuel) {
            startEVMap();
        } else if (v.getId() == R.id.btn_call_center) {
            mViewModel.fetchBEVPhoneNumber(getContext());
        } else if (v.getId() == R.id.txt_registration_date) {
            startEditVehicle(vehicleInfo, tConnectModel, true, false);
        } else if (v.getId() == R.id.btn_unlink) {
            // An owner goes to the unbind-reason screen; any other user confirms in a dialog,
            // which then posts UnlinkEvent for the page's host to handle.
            if (vehicleInfo.isOwner()) {
                UnbindReasonActivity.start(getContext(), vehicleInfo, tConnectModel);
            } else {
                showDialogConfirmUnlink();
            }
        } else if (v.getId() == R.id.layout_license_plate) {
            startEditVehicle(vehicleInfo, tConnectModel, false, true);
        } else if (v.getId() == R.id.view_drive_trip) {
            startDriveTrip();
        } else if (v.getId() == R.id.btn_favorite) {
            showDialogConfirmFavorite();
        } else if (v.getId() == R.id.vehicle_image_view) {
            showDialogChangeImage(false);
        } else if (v.getId() == R.id.btn_parking_mode) {
            // Ignored while the parking panel is already visible or the fragment has no activity.
            // Otherwise it focuses the caption, raises the keyboard, starts a fresh pending update
            // and asks the view model to open editing, which comes back through onEditParking.
            if (mParkingView.getVisibility() == View.VISIBLE || getActivity() == null) {
                return;
            }
            mEditParking.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditParking, InputMethodManager.SHOW_IMPLICIT);

            parkedDataUpdate = new ParkingData();
            mViewModel.openEditParking(vehicleInfo);
        } else if (v.getId() == R.id.btn_cancel_parking) {
            // Discards the pending edits and asks the view model to show the stored parking again.
            parkedDataUpdate = new ParkingData();
            mViewModel.showParking(vehicleInfo);
        } else if (v.getId() == R.id.btn_save_parking) {
            // A null editor text is saved as an empty caption; the save is refused when the
            // caption is empty and the preview holds no image.
            parkedDataUpdate.setPartedAt(mEditParking.getText() != null ? mEditParking.getText().toString() : "");

            if (parkedDataUpdate.getPartedAt().isEmpty() && !ImageHelper.hasImage(mImgParking)) {
                DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.parking_is_empty));
                return;
            }

            // The image is flagged for deletion but the saved parking data has no image yet
            if (parkedDataUpdate.isDeleted() && vehicleInfo.getParkingData() != null && vehicleInfo.getParkingData().getImageurl().isEmpty()) {
                parkedDataUpdate.setDeleted(false);
                parkedDataUpdate.setImage(null);
            }
            // Marks the pending data as active parking before handing it to the view model for
            // upload.
            parkedDataUpdate.setStatus(true);
            mViewModel.saveParking(parkedDataUpdate, getContext());
        } else if (v.getId() == R.id.btn_edit_parking) {
            parkedDataUpdate = new ParkingData();
            mViewModel.openEditParking(vehicleInfo);
        } else if (v.getId() == R.id.btn_close_parking) {
            mViewModel.closeParking(getContext());
        } else if (v.getId() == R.id.camera_view_parking) {
            showDialogChangeImage(true);
        } else if (v.getId() == R.id.view_warning) {
            // For LDCM vehicles it waits for the view model's phone-number LiveData, then opens
            // the warning list with a copy of the warnings (empty when there are none). The
            // observer is registered with the fragment as owner on every tap. WIFI_BOX vehicles
            // get a notice instead, and other vehicle types do nothing.
            if (vehicleInfo.getVehicleType() == VehicleType.LDCM) {
                mViewModel.getPhoneNumber(getContext()).observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        ArrayList warnings = new ArrayList<>();
                        if(vehicleInfo.getWarning() != null) warnings.addAll(vehicleInfo.getWarning());
                        WarningActivity.start(getContext(), warnings, vehicleInfo, tConnectModel);
                    }
                });

            } else if (vehicleInfo.getVehicleType() == VehicleType.WIFI_BOX) {
                DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.this_service_can_only_user_with_ldcm));
            }

        } else if (v.getId() == R.id.btn_add_insurance) {
            // The add button opens the insurance module unconditionally, while a tap on the whole
            // tile needs loaded insurance data.
            startInsurance();
        } else if (v.getId() == R.id.view_insurance) {
            if (insurance != null) {
                startInsurance();
            }
        } else if (v.getId() == R.id.btn_clear_text) {
            mEditParking.setText("");

        } else if (v.getId() == R.id.btn_share_parking) {
            // Sharing needs stored parking data with a non-empty caption or image URL; otherwise
            // the user is asked to enter parking details first.
            if (vehicleInfo.getParkingData() != null && (!vehicleInfo.getParkingData().getCaption().isEmpty() || !vehicleInfo.getParkingData().getImageurl().isEmpty())) {
                startShareParking();
            } else {
                DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.please_input_parked_data));
            }

        } else if (v.getId() == R.id.btn_settings) {
            startSettings();
        }
    }

    /**
     * Looks up the module registered under id 236 and starts it with the vehicle's XML and a
     * per-VIN bundle. A missing module or empty XML is only logged, so the tap has no visible
     * effect.
     */
    private void startCustomerTermAndCondition() {
        BaseAppModule module = ModulesController.getModule(getContext(), 236);
        if (module != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            module.startActivityFromLocal(getContext(), vehicleInfo.getXMLVin(tConnectModel), 201, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 236 ---->" + (module == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    /**
     * Non-owners get the same warning used for drive trips. For owners, module 222 is opened with
     * the vehicle XML, and a missing module or empty XML is only logged.
     */
    private void startSettings() {
        if (!vehicleInfo.isOwner()) {
            DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.message_not_owner_drive_trip));
            return;
        }

        BaseAppModule module = ModulesController.getModule(getContext(), 222);
        if (module != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            module.startActivityFromLocal(getContext(), vehicleInfo.getXMLVin(tConnectModel), 201, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 222 ---->" + (module == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    private void startShareParking() {
        ShareParkingActivity.start(getContext(), vehicleInfo, tConnectModel);
    }

    /**
     * Drive trips are for owners only; others see a warning. Module 207 is started with the
     * vehicle XML, and a lookup or XML failure is only logged.
     */
    private void startDriveTrip() {
        if (!vehicleInfo.isOwner()) {
            DialogAlert.showAlertWarning(getContext(), getResources().getString(R.string.message_not_owner_drive_trip));
            return;
        }
        BaseAppModule module = ModulesController.getModule(getContext(), 207);
        if (module != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            module.startActivityFromLocal(getContext(), vehicleInfo.getXMLVin(tConnectModel), 201, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 207 ---->" + (module == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    /**
     * Unlike the other launches, this one uses the appointment XML and passes this module's own id
     * as the caller instead of 201.
     */
    private void startServiceInfo() {
        BaseAppModule module = ModulesController.getModule(getContext(), 223);
        String xml = vehicleInfo.getXMLAppointment(tConnectModel);
        if (module != null && !xml.isEmpty()) {
            module.startActivityFromLocal(getContext(), xml, PelneVelModule.getInstance().getId(), tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 223 ---->" + (module == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    /**
     * isOpenInsurance is set only when the module is really started, so onStart refreshes only
     * after an actual visit.
     */
    private void startInsurance() {
        BaseAppModule module = ModulesController.getModule(getContext(), 208);
        if (module != null && !vehicleInfo.getXMLVin(tConnectModel).isEmpty()) {
            isOpenInsurance = true;
            module.startActivityFromLocal(getContext(), vehicleInfo.getXMLVin(tConnectModel), 201, tConnectModel.createBundleFromVin(vehicleInfo.getVin()));
        } else {
            Log.d("MY_VEHICLE", "CALL 208 ---->" + (module == null ? "Local function not implemented" : "XML INCORRECT FORMAT!"));
        }
    }

    /**
     * A missing module 224 and an empty base XML are raised as exceptions so both end in the log;
     * any other failure while building the EV map XML is logged too, and no screen opens.
     */
    private void startEVMap() {
        try {
            BaseAppModule module = ModulesController.getModule(getContext(), 224);
            if (module == null) {
                throw new BaseAppModuleException(String.format("BaseAppModule Id(%d) was not found.", 224));
            }

            String baseXML = tConnectModel.getBaseXML();
            if (baseXML == null || baseXML.isEmpty()) {
                throw new BaseXMLException(String.format("BaseXML is null or empty, when call BaseAppModule Id(%d).", 224));
            }

            String xmlString = XMLUtilities.createEVMAPXmlWithGLParam(vehicleInfo.getVin(), baseXML);
            module.startActivityFromLocal(getContext(), xmlString, PelneVelModule.getInstance().getId(), tConnectModel.createBundleFromVin(vehicleInfo.getVin()));

        } catch (BaseXMLException | BaseAppModuleException e) {
            Log.d(TAG, e.getMessage());
        } catch (Exception e) {
            String errorText = String.format("Exception occurred: \nmessage: %s", e.getMessage());
            Log.d(TAG, errorText);
        }
    }

    /**
     * Request code 333 is matched in onActivityResult to take back the edited vehicle. The two
     * flags tell the edit screen whether the tap came from the registration date or the license
     * plate; the edit button sends both false.
     */
    private void startEditVehicle(VehicleInfo vehicleInfo, TConnectModel inTentModel, boolean isFromRegistrationDate, boolean isFromLicense) {
        Intent i = new Intent(getContext(), EditVehicleActivity.class);
        i.putExtra("KEY_T_CONNECT_MODEL", inTentModel);
        i.putExtra("VEHICLE_ITEM", vehicleInfo);
        i.putExtra("IS_FROM_RE_DATE", isFromRegistrationDate);
        i.putExtra("IS_FROM_LICENSE", isFromLicense);
        startActivityForResult(i, 333);
    }

    /**
     * Only the positive button posts UnlinkEvent, carrying the vehicle shown here; the unlink
     * itself happens wherever that event is received.
     */
    private void showDialogConfirmUnlink() {

        DialogAlert.showAlertConfirm(getContext(), getResources().getString(R.string.question_unlink), new FuncDialog() {
            @Override
            public void onPositive() {
                EventBus.getDefault().post(new UnlinkEvent(vehicleInfo));
            }

            @Override
            public void onNegative() {
                //do nothing.
            }
        });
    }

    private void showDialogConfirmFavorite() {
        // The direction is fixed when the dialog opens: a vehicle that is not a favourite posts
        // isAdd true, and one that is posts false. The icon itself is not changed here.
        boolean isAdd = vehicleInfo.isFavorite() == false;

        String title = vehicleInfo.isFavorite()
                ? getResources().getString(R.string.question_un_favorite)
                : getResources().getString(R.string.question_favorite);

        DialogAlert.showAlertConfirm(getContext(), title, new FuncDialog() {
            @Override
            public void onPositive() {
                EventBus.getDefault().post(new FavoriteEvent(vehicleInfo, isAdd));
            }

            @Override
            public void onNegative() {
                //do nothing.
            }
        });
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    /**
     * Called when this page leaves the screen. It restores firstRefresh, drops unsaved parking
     * edits, locks the parking buttons, stops a running refresh spinner and clears the view
     * model's subscriptions.
     */
    @Override
    public void onPauseFragment() {
        firstRefresh = true;
        parkedDataUpdate = new ParkingData();
        mBtnParkingMode.setClickable(false);
        mBtnEditParking.setClickable(false);
        mBtnCloseParking.setClickable(false);
        if (this.mSwipeRefresh != null) {
            if (this.mSwipeRefresh.isRefreshing()) {
                this.mSwipeRefresh.setRefreshing(false);
            }
        }
        compositeDisposable.clear();
    }


    @Override
    public void onResumeFragment() {
        // Returns early when setupBinding never ran or the fragment is detached, so a page built
        // without models ignores resumes.
        if (mViewModel == null || getActivity() == null) {
            return;
        }

        if (vehicleInfo != null) {
            setIconFavorite();
            // An existing parking, or a page not forced into parking input, gets the parking
            // display. Otherwise a fresh pending update is created and the editor opens.
            if (vehicleInfo.isParkingMode() || !forceDisplayParkingView) {
                mViewModel.showParking(vehicleInfo);
            } else {
                parkedDataUpdate = new ParkingData();
                mViewModel.openEditParking(vehicleInfo);
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData();

                // The parking button styling applies only while the vehicle is not parked:
                // highlighted with the keyboard raised when forced, greyed out when not.
                if (!vehicleInfo.isParkingMode()) {
                    if (forceDisplayParkingView) {
                        mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_button_parking_clicked));
                        mBtnParkingMode.setTextColor(getResources().getColor(R.color.colorParkingOn));
                        mEditParking.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditParking, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_button_parking_disabled));
                        mBtnParkingMode.setTextColor(getResources().getColor(R.color.gray_color));
                    }
                }
                // The parking buttons stay locked until the refresh above delivers vehicle data to
                // onVehicleItemChanged, which unlocks them.
                mBtnParkingMode.setClickable(false);
                mBtnEditParking.setClickable(false);
                mBtnCloseParking.setClickable(false);
            }
        });
    }

    /**
     * Offers a Remove option only when there is something to remove: a parking preview image, or a
     * vehicle picture that also has a stored local image path. Returns without a dialog when
     * detached.
     */
    private void showDialogChangeImage(final boolean isImageParking) {
        if (getContext() == null) {
            return;
        }
        final String[] items;
        if ((isImageParking && ImageHelper.hasImage(mImgParking)) || (!isImageParking && ImageHelper.hasImage(vehicleImageView.getVehicleImageView()) && !TextUtil.isNull(vehicleInfo.getLocalImagePath(getContext())))) {
            items = new String[]{getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.photo_library),
                    getResources().getString(R.string.remove_photo),
                    getResources().getString(R.string.cancel)};
        } else {
            items = new String[]{getResources().getString(R.string.take_photo), getResources().getString(R.string.photo_library), getResources().getString(R.string.cancel)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Indexes match the item array: 0 takes a photo and 1 picks from the library.
                // Index 2 is Cancel in the three-item list and Remove in the four-item list, and
                // index 3 is Cancel.
                switch (item) {
                    case 0:
                        pickImageFromCamera(isImageParking);
                        break;

                    case 1:
                        pickImageFromGallery(isImageParking);
                        break;

                    case 2:
                        if (items.length < 4) {
                            dialog.dismiss();
                        } else {
                            if (isImageParking) {
                                // Removing the parking photo only flags the pending update and
                                // clears the preview; the server is updated on Save, where the
                                // flag is dropped if the stored parking has no image URL.
                                parkedDataUpdate.setDeleted(true);
                                mImgParking.setImageDrawable(null);
                                mViewImageParking.setVisibility(View.GONE);

                            } else {
                                // Removing the vehicle picture goes through the same local-save
                                // and callLg08 steps as an upload, then sends an empty path.
                                removeImageVehicle();
                            }
                        }

                        break;

                    default:
                        dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Saves the vehicle's current image URL to a local file and runs tConnectModel.callLg08 on
     * that file. If the returned file exists, it asks the view model to update the image with an
     * empty path; a missing file or a callLg08 failure stops the spinner and shows an error. A
     * failed local save only stops the spinner.
     */
    private void removeImageVehicle() {
        vehicleImageView.setLoading(true);

        ImageHelper.saveImageToLocalWithUrl(getContext(), requestOptions, vehicleInfo.getImage(), new ImageLoadFunc() {
            @Override
            public void onImageReady(Bitmap bitmap, String pathImage) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tConnectModel.callLg08(getContext(), pathImage, vehicleInfo, new ImageLG08Func() {
                            @Override
                            public void onLG08Ready(String pathImage) {
                                if (new File(pathImage).exists()) {
                                    doUpdateImagePathToServer("");
                                } else {
                                    vehicleImageView.setLoading(false);
                                    ShowDialogError("File not exists!");
                                }
                            }

                            @Override
                            public void onLG08Failed(String messageError) {
                                vehicleImageView.setLoading(false);
                                ShowDialogError("Failed Result " + messageError);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed() {
                vehicleImageView.setLoading(false);
            }
        });
    }

    // for vehicle image
    private final ActivityResultLauncher<String> requestCameraPermissionForVehicleImage = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            PermissionUtils.getActivityResultCallback(
                    // not granted
                    () -> DialogAlert.showWarningCameraPermission(requireActivity()),
                    //granted
                    () -> openCamera(false)
            )
    );

    // for parking image
    private final ActivityResultLauncher<String> requestCameraPermissionForParkingImage = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            PermissionUtils.getActivityResultCallback(
                    // not granted
                    () -> DialogAlert.showWarningCameraPermission(requireActivity()),
                    //granted
                    () -> openCamera(true)
            )
    );

    /**
     * Each target has its own permission launcher, so a grant that arrives later still opens the
     * camera for the right image, parking or vehicle.
     */
    private void pickImageFromCamera(final boolean isImageParking) {
        PermissionUtils.withActivity(requireActivity())
                .checkAndRequestPermission(isImageParking ? requestCameraPermissionForParkingImage : requestCameraPermissionForVehicleImage, Manifest.permission.CAMERA,
                        () -> openCamera(isImageParking)
                );

    }

    /**
     * Does nothing when no app can handle the capture intent or the temp file cannot be created.
     * Otherwise the camera writes the full-size photo to the temp file through a FileProvider
     * content URI, and the matching launcher handles the result.
     */
    private void openCamera(boolean isImageParking){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(requireContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(requireContext(), "com.otr.pelnevel.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                if(isImageParking) {
                    captureParkingImageWithCamera.launch(takePictureIntent);
                } else {
                    captureVehicleImageWithCamera.launch(takePictureIntent);
                }
            }
        }
    }

    /**
     * Creates an empty PNG temp file in the app's external Pictures folder with the VIN as prefix
     * and records its path for the capture result. File.createTempFile rejects prefixes shorter
     * than three characters.
     */
    private File createImageFile() throws IOException {
        // Create an image file
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(vehicleInfo.getVin(), ".png", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 333 that carries a serialized VehicleInfo replaces the
        // vehicle and redraws the page; any other result leaves it as it was.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("VEHICLE_ITEM") != null) {
                vehicleInfo = (VehicleInfo) data.getExtras().getSerializable("VEHICLE_ITEM");
                setupVehicleData();
            }
        }
    }

    /**
     * Any result that carries an intent is treated as a finished crop and continues with
     * currentPhotoPath, the file the crop was given. A result without an intent ends the flow by
     * stopping the picture spinner.
     */
    ActivityResultLauncher<Intent> cropVehicleImage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getData() != null) {
                        setImageFromCrop();
                    } else {
                        vehicleImageView.setLoading(false);
                    }
                }
            });

    /**
     * Passes true, meaning a vehicle picture, which setImageFromCamera sends on to cropping.
     */
    ActivityResultLauncher<Intent> captureVehicleImageWithCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setImageFromCamera(true);
                    }
                }
            });

    /**
     * Passes false, meaning a parking photo, which setImageFromCamera only previews and keeps in
     * the pending update.
     */
    ActivityResultLauncher<Intent> captureParkingImageWithCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setImageFromCamera(false);
                    }
                }
            });

    /**
     * Runs tConnectModel.callLg08 on the file at currentPhotoPath. If the returned file exists,
     * its path is sent to the view model's updateImage, and the result arrives through the
     * update-image LiveData observer. A missing file or a failure stops the spinner and shows an
     * error.
     */
    private void setImageFromCrop() {
        if (getActivity() == null) {
            return;
        }
        vehicleImageView.setLoading(true);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tConnectModel.callLg08(getContext(), currentPhotoPath, vehicleInfo, new ImageLG08Func() {
                    @Override
                    public void onLG08Ready(String pathImage) {
                        if (new File(pathImage).exists()) {
                            doUpdateImagePathToServer(pathImage);
                        } else {
                            vehicleImageView.setLoading(false);
                            ShowDialogError("File not exists!");
                        }
                    }

                    @Override
                    public void onLG08Failed(String messageError) {
                        vehicleImageView.setLoading(false);
                        ShowDialogError("Failed Result " + messageError);
                    }
                });
            }
        });
    }

    /**
     * Holds the action to run after READ_EXTERNAL_STORAGE is granted through the launcher; each
     * caller sets it just before requesting. A denial runs nothing.
     */
    private Runnable pendingStorageAction;

    private final ActivityResultLauncher<String> requestExternalStoragePermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            PermissionUtils.getActivityResultCallback(
                    // not granted
                    () -> {},
                    //granted
                    () -> {
                        if (this.pendingStorageAction != null) {
                            this.pendingStorageAction.run();
                        }
                    }
            )
    );

    /**
     * Grants read and write access to the photo URI to the com.android.camera package. From API 33
     * cropping starts directly with no storage permission; below that, the read-storage permission
     * is checked first.
     */
    private void setCropImage(Uri photoURI) {
        requireActivity().grantUriPermission("com.android.camera", photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestCropImage(photoURI);
        } else {
            pendingStorageAction = () -> requestCropImage(photoURI);
            PermissionUtils.withActivity(requireActivity())
                    .checkAndRequestPermission(requestExternalStoragePermission, Manifest.permission.READ_EXTERNAL_STORAGE,
                            () -> requestCropImage(photoURI)
                    );
        }
    }

    /**
     * Looks up every activity that handles the crop action for this image. The first crop intent
     * from ImageHelper becomes the chooser's target and the rest are offered as extra choices, so
     * the user can pick among all of them. No matching app, or no usable intent, shows a short
     * toast, and any exception is shown as a toast too.
     */
    private void requestCropImage(Uri photoURI) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(photoURI, "image/*");
            List<ResolveInfo> list = requireActivity().getPackageManager().queryIntentActivities(cropIntent, 0);

            int size = list.size();
            if (size == 0) {
                Toast.makeText(getActivity(), "Can not find image crop app", Toast.LENGTH_SHORT).show();

            } else {

                // Create cropIntents
                final List<Intent> cropIntents = ImageHelper.getIntentsAppCropImage(list, photoURI);
                if (!cropIntents.isEmpty()) {
                    //Pick top cropIntent
                    Intent chooserIntent = Intent.createChooser(cropIntents.remove(0), "Select app to crop");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cropIntents.toArray(new Parcelable[]{})); // Important, this adds the other intents to the chooser

                    // Execute Crop Image
                    cropVehicleImage.launch(chooserIntent);
                } else {
                    Toast.makeText(getActivity(), "Can not find image crop app", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * An empty path is what removeImageVehicle sends; a real path comes from setImageFromCrop.
     */
    private void doUpdateImagePathToServer(String pathImage) {
        mViewModel.updateImage(getContext(), vehicleInfo, pathImage);
    }

    /**
     * Continues only when the captured file exists. A vehicle photo is turned into a FileProvider
     * content URI and sent to cropping; a parking photo is shown from its file URI and stored in
     * the pending update with the deleted flag cleared. Errors are only logged.
     */
    private void setImageFromCamera(boolean isVehicleImage) {
        if (getContext() == null) {
            return;
        }

        try {
            File curFile = new File(currentPhotoPath);
            if (!curFile.exists()) {
                return;
            }
            Uri uri = Uri.fromFile(curFile);
            File resFile = new File(uri.getPath());
            Uri photoURI = FileProvider.getUriForFile(getContext(), "com.otr.pelnevel.provider", resFile);
            if (isVehicleImage) {
                setCropImage(photoURI);
            } else {

                mImgParking.setImageURI(uri);
                parkedDataUpdate.setImage(uri);
                parkedDataUpdate.setDeleted(false);
                mViewImageParking.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * From API 33 the picker opens directly; on older versions the pick runs only after
     * READ_EXTERNAL_STORAGE is granted.
     */
    private void pickImageFromGallery(final boolean isImageParking) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActionPick(isImageParking);
        } else {
            pendingStorageAction = () -> startActionPick(isImageParking);
            PermissionUtils.withActivity(requireActivity())
                    .checkAndRequestPermission(requestExternalStoragePermission, Manifest.permission.READ_EXTERNAL_STORAGE,
                            () -> startActionPick(isImageParking)
                    );
        }
    }

    /**
     * Opens the system pick action for any image type; the result goes to the parking or the
     * vehicle handler, depending on the flag.
     */
    public void startActionPick(Boolean isImageParking) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        if (isImageParking) {
            takeParkingImageWithPhotoPicker.launch(pickPhoto);
        } else {
            takeVehicleImageWithPhotoPicker.launch(pickPhoto);
        }
    }

    /**
     * Called by the view model with fresh vehicle data; a null vehicle is ignored. It stores and
     * broadcasts the vehicle, redraws the page and unlocks the parking buttons locked on pause and
     * resume. When parked or not forced, the parking display is requested; a vehicle without
     * parking also gets the normal parking button style.
     */
    @Override
    public void onVehicleItemChanged(VehicleInfo vehicleInfo) {
        if (vehicleInfo != null) {
            this.vehicleInfo = vehicleInfo;
            EventBus.getDefault().post(new RefreshVehicleEvent(this.vehicleInfo));
            setupVehicleData();
            mBtnParkingMode.setClickable(true);
            mBtnEditParking.setClickable(true);
            mBtnCloseParking.setClickable(true);
            if (vehicleInfo.isParkingMode() || !forceDisplayParkingView) {
                mViewModel.showParking(vehicleInfo);
                if (!vehicleInfo.isParkingMode()) {
                    mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_btn_parking));
                    mBtnParkingMode.setTextColor(getResources().getColor(R.color.text_black));
                }
            } else {
                // No parking yet and the parking view is forced: onResumeFragment opens the input form
                forceDisplayParkingView = false;
            }

        }
    }

    @Override
    public void onShowParking(ParkedData parkedData) {
        // A null value leaves the page unchanged. Otherwise the vehicle is marked as parked with
        // this data, the input controls are hidden, the parking button is highlighted and
        // RefreshVehicleEvent is posted.
        if (parkedData != null) {
            vehicleInfo.setParkingMode(true);
            vehicleInfo.setParkingData(parkedData);
            // A viewer who does not own the vehicle, looking at parking data that belongs to the
            // owner, sees only the "parked" title: caption, photo, share, edit and close are all
            // hidden.
            if (!vehicleInfo.isOwner() && parkedData.isOwner()) {
                mViewEditTextParking.setVisibility(View.GONE);
                mViewImageParking.setVisibility(View.GONE);
                mBtnShareParking.setVisibility(View.GONE);
                mBtnEditParking.setVisibility(View.GONE);
                mBtnCloseParking.setVisibility(View.GONE);
                txtTitleParkedAt.setText(getResources().getString(R.string.parked));
            } else {
                txtTitleParkedAt.setText(getResources().getString(R.string.parked_at));
                // The caption row is shown only when there is caption text, and it is read-only.
                // The photo row appears only once a context is available to start the Glide load.
                mViewEditTextParking.setVisibility(TextUtil.isNull(parkedData.getCaption()) ? View.GONE : View.VISIBLE);
                mEditParking.setEnabled(false);
                mEditParking.setText(parkedData.getCaption());
                if (TextUtil.isNull(parkedData.getImageurl())) {
                    mImgParking.setImageURI(null);
                    mViewImageParking.setVisibility(View.GONE);
                } else {
                    if (getContext() != null) {
                        imgParkingLoading.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(parkedData.getImageurl()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imgParkingLoading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imgParkingLoading.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(mImgParking);
                        mViewImageParking.setVisibility(View.VISIBLE);
                    }
                }
                mBtnShareParking.setVisibility(View.VISIBLE);
                mBtnEditParking.setVisibility(View.VISIBLE);
                mBtnCloseParking.setVisibility(View.VISIBLE);
            }

            mParkingView.setVisibility(View.VISIBLE);
            mBtnCancelParking.setVisibility(View.GONE);
            mBtnSaveParking.setVisibility(View.GONE);
            mBtnClearTextParking.setVisibility(View.GONE);
            mCameraViewParking.setVisibility(View.GONE);
            mImageButtonMic.setVisibility(View.GONE);
            mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_button_parking_clicked));
            mBtnParkingMode.setTextColor(getResources().getColor(R.color.colorParkingOn));
            EventBus.getDefault().post(new RefreshVehicleEvent(vehicleInfo));
        }
    }

    @Override
    public void onHideParking(final Boolean isMyOwner) {
        // Acts only on a value that BooleanUtil.isTrue accepts; the vehicle then loses its parking
        // mode and data, the panel closes, the preview and caption are cleared and the change is
        // broadcast.
        if (BooleanUtil.isTrue(isMyOwner)) {
            txtTitleParkedAt.setText(getResources().getString(R.string.parked_at));
            vehicleInfo.setParkingMode(false);
            vehicleInfo.setParkingData(null);
            mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_btn_parking));
            mBtnParkingMode.setTextColor(getResources().getColor(R.color.text_black));
            mImgParking.setImageDrawable(null);
            EventBus.getDefault().post(new RefreshVehicleEvent(vehicleInfo));
            mParkingView.setVisibility(View.GONE);
            mImgParking.setImageDrawable(null);
            mViewImageParking.setVisibility(View.GONE);
            mEditParking.setText("");
        }
    }

    @Override
    public void onEditParking(ParkedData parkedData) {
        // Opens the parking panel in input mode: caption enabled, camera, microphone, cancel and
        // save shown, and share, edit and close hidden. The existing caption is loaded into the
        // editor.
        if (parkedData != null) {
            mParkingView.setVisibility(View.VISIBLE);
            mViewEditTextParking.setVisibility(View.VISIBLE);
            mEditParking.setVisibility(View.VISIBLE);
            mParkingView.setVisibility(View.VISIBLE);
            mBtnCancelParking.setVisibility(View.VISIBLE);
            mBtnSaveParking.setVisibility(View.VISIBLE);
            mCameraViewParking.setVisibility(View.VISIBLE);
            mImageButtonMic.setVisibility(View.VISIBLE);
            mBtnShareParking.setVisibility(View.GONE);
            mBtnEditParking.setVisibility(View.GONE);
            mBtnEditParking.setVisibility(View.GONE);
            mBtnCloseParking.setVisibility(View.GONE);
            mEditParking.setEnabled(true);
            mEditParking.setText(parkedData.getCaption());

            if (parkedData.getCaption().length() > 0) {
                mBtnClearTextParking.setVisibility(View.VISIBLE);
            } else {
                mBtnClearTextParking.setVisibility(View.GONE);
            }
            // Seeds the pending update with the current caption and edit mode, so a Save without
            // changes resubmits the same caption.
            parkedDataUpdate.setPartedAt(parkedData.getCaption());
            parkedDataUpdate.setEditMode(parkedData.isEditMode());
            parkedDataUpdate.setEditMode(parkedData.isEditMode());
            mBtnParkingMode.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.bg_button_parking_clicked));
            mBtnParkingMode.setTextColor(getResources().getColor(R.color.colorParkingOn));
        }
    }

    /**
     * Asks the user before calling the given number. With CALL_PHONE granted the call starts
     * directly; otherwise the dialer opens with the number filled in, which needs no permission.
     * The progress dialog is closed before the call screen starts.
     */
    private void callToCenter(String tel) {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setCancelable(false);
        alertDialog.setMessage(R.string.bule_line_ev_consultant);
        alertDialog.setPositiveButton(getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + tel));
                progressDialog.hide();
                progressDialog.dismiss();
                startActivity(callIntent);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
