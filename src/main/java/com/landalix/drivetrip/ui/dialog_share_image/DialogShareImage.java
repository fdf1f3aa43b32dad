/*
 * Builds a shareable card that summarises a drive trip (date range, duration, distance, vehicle
 * picture and logo) inside a dialog, and sends a bitmap of that card through the system share
 * chooser. There are two cards: a default card filled from the fragment arguments, and a user card
 * that replaces it once the user imports a photo from the camera or the gallery. Whichever card is
 * visible is the one rendered when sharing. Imports run as a chain: chooser dialog, runtime
 * permission check, camera or picker launch, then a result callback that swaps the cards and loads
 * the photo. Request codes tie each permission or activity result back to the step that started
 * it.
 */
package com.landalix.drivetrip.ui.dialog_share_image;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.landalix.drivetrip.R;
import com.landalix.drivetrip.data.model.DriveTripItem;
import com.landalix.drivetrip.data.model.VehicleInfo;
import com.landalix.drivetrip.util.DialogAlert;
import com.landalix.drivetrip.util.ImageConvert;
import com.landalix.drivetrip.util.MyTransformation;
import com.landalix.drivetrip.util.TimeConvert;
import com.example.insurance.Utils.custom_ui.ButtonFont;
import com.example.insurance.Utils.custom_ui.TextViewFont;

import java.io.File;
import java.io.IOException;

import org.threeten.bp.Instant;
import org.threeten.bp.format.DateTimeFormatter;

import static android.app.Activity.RESULT_OK;

/**
 * Dialog fragment that shows the trip card and handles its share, import, close and zoom buttons
 * through a single onClick; it keeps the imported photo's URI and file path as state shared by the
 * camera, picker and share steps.
 */
public class DialogShareImage extends DialogFragment implements View.OnClickListener {

    //Tag
    private static final String TAG = DialogShareImage.class.getName();

    //Share intent request code
    private static final int REQUEST_SHARE = 9999;

    private ImageButton mBtnClose;
    /**
     * Photo area of the user card; gallery and camera images load into it, and the zoom button
     * toggles its scale type.
     */
    private ImageView mImageVehicleFromUser;
    /**
     * Request code for the gallery picker's read-storage permission, matched in
     * onRequestPermissionsResult.
     */
    public static int IMAGE_PICK_CODE = 1000;
    public static int PERMISSION_CODE = 1001;
    /**
     * Request code for the write-storage permission, matched in onRequestPermissionsResult.
     */
    public static int PERMISSION_CODE_WRITE = 1002;
    public static int PERMISSION_IMAGE_CAPTURE = 1003;
    /**
     * Shares the value 1003 with PERMISSION_IMAGE_CAPTURE; the two never collide because one comes
     * back through onRequestPermissionsResult and the other through onActivityResult.
     */
    public static int REQUEST_IMAGE_CAPTURE = PERMISSION_IMAGE_CAPTURE;
    /**
     * Glide options built in bindUI, applying the transformation constructed with 90 and then
     * fitCenter; every image load in this class reuses them, so they must exist before any load
     * runs.
     */
    private RequestOptions requestOptions;
    private ButtonFont mBtnShareImage;
    /**
     * Text views come in default/user pairs; setupShareDriveTrip fills both members of each pair,
     * so either card shows the same trip text when it is visible.
     */
    private TextViewFont mTxtDateUser, mTxtNameTripUser, mTextTotalDurationUser, mTextTotalDistanceUser, mTxtDateDefault, mTxtNameTripDefault, mTextTotalDurationDefault, mTextTotalDistanceDefault;
    /**
     * The user card and the default card; the code makes one visible and hides the other, and
     * sendImageToIntent renders whichever is visible.
     */
    private ConstraintLayout mLayoutShareFromUser, mViewShareDefault;
    private RelativeLayout mCameraLayout;
    private ImageButton mBtnZoom;

    /**
     * Argument key for the vehicle info, stored as a Serializable by newInstance and read back in
     * onCreateView.
     */
    private static final String VEHICLE_INFO = "VEHICLE_INFO";
    /**
     * Trip read from the arguments in bindUI; setupShareDriveTrip dereferences it, so it must be
     * present whenever arguments exist.
     */
    private DriveTripItem driveTripItem;

    public static String DRIVE_TRIP_ITEM = "DRIVE_TRIP_ITEM";
    private ImageView mImageVehicleDefault;
    /**
     * Last path segment of the URI returned by the gallery picker.
     */
    private  String imageName = "";
    /**
     * Absolute path of the file the camera writes into; createImageFile sets it and setPic reads
     * it, so it stays empty until a capture file has been created.
     */
    private String currentPhotoPath = "";

    // uri Image
    private Uri imageUpload;
    /**
     * Becomes true once a photo has been imported from either source; nothing in this class sets
     * it back to false.
     */
    private boolean isImportPhoto = false;
    private ProgressBar progressBar;
    /**
     * Stays null when no vehicle info argument was passed, and in that case both Glide loads in
     * setupShareDriveTrip are skipped.
     */
    private VehicleInfo mVehicleInfo = null;
    private ProgressBar mLogoLoadingDefault;
    private ImageView mImgLogoVehicleDefault;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment;
     * callers should use newInstance so the arguments are set.
     */
    public DialogShareImage() {

    }

    /**
     * Puts the trip (Parcelable) and the vehicle info (Serializable) into the argument Bundle, so
     * both survive recreation and are read back in onCreateView and bindUI.
     */
    public static DialogShareImage newInstance(DriveTripItem driveTripItem , VehicleInfo mVehicleInfo) {
        DialogShareImage dialogShareImage = new DialogShareImage();
        Bundle args = new Bundle();
        args.putParcelable(DRIVE_TRIP_ITEM, driveTripItem);
        args.putSerializable(VEHICLE_INFO, mVehicleInfo);
        dialogShareImage.setArguments(args);
        return dialogShareImage;
    }

    /**
     * Inflates the layout, drops the dialog title bar, and loads mVehicleInfo before bindUI runs.
     * The order matters because bindUI calls setupShareDriveTrip, which reads mVehicleInfo.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.dialog_share_image, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Checks both the Bundle and the value, so a missing key leaves mVehicleInfo null instead
        // of casting null.
        if(getArguments() != null && getArguments().getSerializable(VEHICLE_INFO) != null){
            mVehicleInfo = (VehicleInfo) getArguments().getSerializable(VEHICLE_INFO);
        }

        bindUI(v);
        return v;
    }

    /**
     * Looks up every view, shows the default card and fills it when arguments exist, then
     * registers this fragment as the click listener for share, camera, close and zoom.
     */
    private void bindUI(View v){
        // Must run before setupShareDriveTrip, whose Glide loads apply these options.
        requestOptions = new RequestOptions()
                .transform(new MyTransformation(90)).fitCenter();
        progressBar = v.findViewById(R.id.img_loading);
        mBtnClose = v.findViewById(R.id.btn_close);
        mImageVehicleFromUser = v.findViewById(R.id.image_vehicle_user);
        mBtnZoom = v.findViewById(R.id.btn_zoom);
        mImgLogoVehicleDefault = v.findViewById(R.id.img_logo_vehicle_default);
        mLogoLoadingDefault = v.findViewById(R.id.logo_loading_default);

        mLayoutShareFromUser = v.findViewById(R.id.layout_share_from_user);
        mImageVehicleDefault = v.findViewById(R.id.image_vehicle_default);
        mTextTotalDurationDefault = v.findViewById(R.id.text_total_duration_default);
        mTextTotalDistanceDefault = v.findViewById(R.id.text_total_distance_default);
        mViewShareDefault = v.findViewById(R.id.view_share_default);
        mCameraLayout = v.findViewById(R.id.camera_layout);
        mBtnShareImage = v.findViewById(R.id.btn_share);
        mTxtDateDefault = v.findViewById(R.id.txt_date_default);
        mTextTotalDurationUser = v.findViewById(R.id.text_total_duration_user);
        mTxtDateUser = v.findViewById(R.id.txt_date_user);
        mTxtNameTripUser = v.findViewById(R.id.txt_name_trip_user);
        mTextTotalDistanceUser = v.findViewById(R.id.text_total_distance_user);
        mTxtNameTripDefault = v.findViewById(R.id.txt_name_trip_default);

        // With arguments present, the dialog starts on the default card; the user card only
        // appears after an import.
        if(getArguments() != null) {
            mLayoutShareFromUser.setVisibility(View.GONE);
            mViewShareDefault.setVisibility(View.VISIBLE);
            driveTripItem = getArguments().getParcelable(DRIVE_TRIP_ITEM);

            setupShareDriveTrip();
        }

        mBtnShareImage.setOnClickListener(this);
        mCameraLayout.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnZoom.setOnClickListener(this);

    }

    /**
     * Fills both cards from driveTripItem and mVehicleInfo, then starts asynchronous Glide loads
     * for the vehicle image and the logo, each with its own spinner.
     */
    private void setupShareDriveTrip() {
        String timeStart = TimeConvert.timeUDCToTimeLocal(driveTripItem.getStart());
        String timeEnd = TimeConvert.timeUDCToTimeLocal(driveTripItem.getEnd());
        // On the same day, the end is shortened to its HH:mm time; for example, an end at 17:45
        // gives "<start> - 17:45". Otherwise both full local times are shown on two lines.
        if (TimeConvert.isSameDay(timeStart, timeEnd)) {
            mTxtDateDefault.setText(String.format("%s - %s", timeStart, TimeConvert.timeUDCToTimeLocal(driveTripItem.getEnd(), "HH:mm")));
            mTxtDateUser.setText(String.format("%s - %s", timeStart, TimeConvert.timeUDCToTimeLocal(driveTripItem.getEnd(), "HH:mm")));
        } else {
            mTxtDateDefault.setText(String.format("%s -\n%s", timeStart, timeEnd));
            mTxtDateUser.setText(String.format("%s -\n%s", timeStart, timeEnd));
        }
        // DriveTripItem builds the duration and distance strings itself from the context.
        mTextTotalDurationDefault.setText(driveTripItem.getTotalDurationStr(getContext()));
        mTextTotalDurationUser.setText(driveTripItem.getTotalDurationStr(getContext()));
        mTextTotalDistanceDefault.setText(driveTripItem.getTotalDistanceStr(getContext()));
        mTextTotalDistanceUser.setText(driveTripItem.getTotalDistanceStr(getContext()));

        mTxtNameTripDefault.setText(getResources().getString(R.string.trip));
        mTxtNameTripUser.setText(getResources().getString(R.string.trip));

        mImageVehicleDefault.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Shows the spinner, then hides it on both success and failure; each listener returns
        // false so Glide still applies its own handling and puts the bitmap into the target.
        if (mVehicleInfo != null){
            // getImage is expected to be non-null; an empty string means there is no picture, so
            // the spinner is hidden and nothing loads.
            if (!mVehicleInfo.getImage().isEmpty()){
                progressBar.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(mVehicleInfo.getImage())
                        .apply(requestOptions)
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(mImageVehicleDefault);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        
        if (mVehicleInfo != null){
            // Same pattern as the vehicle image, using the logo URL, the logo spinner and the logo
            // view.
            if (!mVehicleInfo.getLogo().isEmpty()) {
                mLogoLoadingDefault.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(mVehicleInfo.getLogo())
                        .apply(requestOptions)
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                mLogoLoadingDefault.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                mLogoLoadingDefault.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(mImgLogoVehicleDefault);
            } else mLogoLoadingDefault.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog window exists by onStart; it is stretched to full width, with its height wrapping
     * the content, each time the dialog starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only calls the superclass; the views are bound earlier, in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches on view id. Share renders and sends the card, camera opens the import chooser,
     * close dismisses the dialog, and zoom toggles the user photo's scale.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            sendImageToIntent();
        } else if (v.getId() == R.id.camera_layout) {
            showDialogImportImage();
        } else if (v.getId() == R.id.btn_close) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else if (v.getId() == R.id.btn_zoom) {
            // FIT_CENTER switches to CENTER_CROP; any other scale type, CENTER_CROP included, goes
            // back to FIT_CENTER.
            if (mImageVehicleFromUser.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                mImageVehicleFromUser.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mImageVehicleFromUser.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Hides the zoom button so it is not drawn into the bitmap, renders the visible card, and
     * stores the resulting URI in imageUpload. It then sends that URI through a chooser; the zoom
     * button comes back in onActivityResult under REQUEST_SHARE.
     */
    private void sendImageToIntent() {
        // Render the visible share layout to an image and share it
        if (getContext() == null) {
           return;
        }
        mBtnZoom.setVisibility(View.GONE);
        Bitmap bitmap =
                ImageConvert.getBitmapFromView(mLayoutShareFromUser.getVisibility() == View.VISIBLE ? mLayoutShareFromUser : mViewShareDefault);
        // ImageConvert turns the bitmap into a content URI, using "standard_" as the name prefix.
        imageUpload = ImageConvert.getImageUriFromBitmap(getContext(), bitmap, "standard_");
        doGeneratePhoto();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUpload);
        // Lets the receiving app read the content URI without holding storage permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.choose_app_to_share));
        // Started for a result so that returning from the chooser, whatever the result code,
        // reaches the REQUEST_SHARE branch that restores the zoom button.
        startActivityForResult(chooser, REQUEST_SHARE);
    }

    //handle result of picked image
    ActivityResultLauncher<Intent> takeImageWithPhotoPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Registered at field initialisation, which is early enough for the activity result API.
        // The result code is ignored: any returned intent carrying a URI switches to the user
        // card, loads the photo, and records imageName. For example, a URI ending in "/media/42"
        // yields "42". The callback then runs the write-storage check.
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getData() != null && result.getData().getData() != null) {
                imageUpload = result.getData().getData();
                mLayoutShareFromUser.setVisibility(View.VISIBLE);
                mViewShareDefault.setVisibility(View.GONE);
                Glide.with(DialogShareImage.this).load(imageUpload).apply(requestOptions).into(mImageVehicleFromUser);
                imageName = imageUpload.getPathSegments().get(imageUpload.getPathSegments().size() - 1);
                isImportPhoto = true;
                checkPermissionWriteExternalStorage(false);
            }
        }
    });

    /**
     * Launches ACTION_PICK for images through the launcher, so the result arrives in the callback
     * above rather than in onActivityResult.
     */
    private void pickImageFromGallery() {
        //Intent to pick image
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        takeImageWithPhotoPicker.launch(intent);
    }

    /**
     * Creates a uniquely named file in the app-specific external pictures directory and records
     * its path in currentPhotoPath. It needs a context, which launchCamera checks before calling
     * it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = DateTimeFormatter.ISO_INSTANT.format(Instant.now()).replace(":", "");
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path for loading the captured photo later
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // function launch camera
    private void launchCamera() {
        // Returns without doing anything when there is no context or package manager. If no app
        // resolves ACTION_IMAGE_CAPTURE, or the file cannot be created, the camera is simply not
        // launched.
        if (getContext() == null || getContext().getPackageManager() == null) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI is given to the camera app instead of a file path, so
                // it can write into this app's directory.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.otr.drivetrip.provider",
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image into photoFile, and
                // setPic later reads it from currentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back through onActivityResult under REQUEST_IMAGE_CAPTURE.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Loads the captured file into the user card; it depends on currentPhotoPath set by
     * createImageFile, so it belongs after a successful capture result.
     */
    private void setPic() {
        Glide.with(this)
                .load(Uri.fromFile(new File(currentPhotoPath)))
                .apply(requestOptions)
                .into(mImageVehicleFromUser);
    }

    private void doGeneratePhoto() {
        if (getView() == null) {
            return;
        }
        Resources resources = getView().getResources();
        if (resources == null) {
            return;
        }
        if (getContext() == null) {
           return;
        }
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * With true, checks CAMERA: if denied, it requests it under PERMISSION_IMAGE_CAPTURE,
     * otherwise it launches the camera. With false, checks WRITE_EXTERNAL_STORAGE: if denied, it
     * requests it under PERMISSION_CODE_WRITE, otherwise it calls doGeneratePhoto. A null activity
     * falls through to the "granted" branch. Callers pass literal true or false, since a null
     * Boolean would fail when unboxed.
     */
    private void checkPermissionWriteExternalStorage(Boolean isCamera) {
        if (isCamera) {
            // Check Camera previously Permission was granted.
            if (getActivity() != null &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_DENIED) {

                // Ask for permission
                if (isCamera) {
                    String permission = Manifest.permission.CAMERA;
                    String[] permissions = {permission};
                    requestPermissions(permissions, PERMISSION_IMAGE_CAPTURE);
                } else {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String[] permissions = {permission};
                    requestPermissions(permissions, PERMISSION_CODE_WRITE);
                }

            } else {
                //permission already granted, launch camera
                launchCamera();
            }
        } else {
            if (getActivity() != null &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_DENIED) {

                // Ask for permission
                if (isCamera) {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String[] permissions = {permission};
                    requestPermissions(permissions, PERMISSION_IMAGE_CAPTURE);
                } else {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String[] permissions = {permission};
                    requestPermissions(permissions, PERMISSION_CODE_WRITE);
                }

            } else {
                //permission already granted, continue work with generate photo
                doGeneratePhoto();
            }
        }
    }

    /**
     * Offers three items with an empty title: index 0 takes a photo through the camera permission
     * path, index 1 opens the gallery, and index 2 (cancel) or any other index dismisses the
     * chooser.
     */
    private void showDialogImportImage() {
        // setup the alert builder
        final String[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.photo_library), getResources().getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        // Take Photo from camera
                        checkPermissionWriteExternalStorage(true);

                        break;
                    }
                    // From API 23, READ_EXTERNAL_STORAGE is checked at runtime; on older releases
                    // the picker opens directly.
                    case 1: {
                        // Choose existing photo
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //if system os is Marshmallow or Above, we need to request runtime permission
                                if (getActivity() != null &&
                                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                                PackageManager.PERMISSION_DENIED) {

                                    // Ask for permission
                                    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                                    String[] permissions = {permission};
                                    // The answer arrives in onRequestPermissionsResult under
                                    // PERMISSION_CODE, which opens the picker when the request
                                    // succeeds.
                                    requestPermissions(permissions, PERMISSION_CODE);

                                } else {
                                    //permission already granted, pick image from gallery
                                    pickImageFromGallery();
                                }
                            } else {
                                //system OS is less than Marshmallow, pick image from gallery
                                pickImageFromGallery();
                            }
                            break;
                        }
                        default:
                            dialog.dismiss();
                        }
                    }
        });
        builder.show();
    }

    /**
     * Resumes whichever step asked for a permission: the gallery picker, the write step, or the
     * camera. The request code tells them apart.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_CODE){
            // Because && binds tighter than ||, this reads as (granted) || API 33 and above, so on
            // those releases the picker opens even if the request was denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //gallery permission from popup granted
                pickImageFromGallery();
            } else {
                //permission from popup denied
                Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }

        } else if(requestCode == PERMISSION_CODE_WRITE){
            // Same precedence as the gallery case: a grant, or API 33 and above, continues to
            // doGeneratePhoto.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //write permission from popup granted
                doGeneratePhoto();
            } else {
                //permission from popup denied
                Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PERMISSION_IMAGE_CAPTURE) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //camera permission from popup granted
                launchCamera();
            } else {
                //permission from popup denied
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    DialogAlert.showWarningPermission(getContext(), getActivity());
                }
            }
        }
    }

    /**
     * A successful capture switches to the user card, loads the captured file, and runs the write
     * check; a cancelled capture leaves the default card showing. A return from the share chooser
     * restores the zoom button whatever its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            mLayoutShareFromUser.setVisibility(View.VISIBLE);
            mViewShareDefault.setVisibility(View.GONE);
            isImportPhoto = true;
            setPic();
            checkPermissionWriteExternalStorage(false);
        } else if (requestCode == REQUEST_SHARE) {
            mBtnZoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests portrait orientation on pause; onResume makes the same request, and nothing in this
     * class releases the lock.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Reapplies the portrait lock each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
