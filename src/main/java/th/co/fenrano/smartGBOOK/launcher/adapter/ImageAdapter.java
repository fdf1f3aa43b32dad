/*
 * Shows one page per license record in a ViewPager: a car picture, an optional background and
 * badge, and an add-vehicle button, with taps on the picture, badge and button all passed to one
 * listener set through setListener. instantiateItem looks up the record by position and shows or
 * hides the background and badge according to hasTCFR. It then calls setupCarImage, which picks
 * the picture source: a file under the app files directory's picture folder, a fallback file named
 * after the VIN, or, for an "addVehicle" entry, an animated raw resource loaded through Glide.
 * mContext is taken from the container at the start of each instantiateItem, and the Glide call
 * depends on it being set first. Because getItemPosition returns POSITION_NONE, setLicenseList
 * makes the pager rebuild every page it holds.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class ImageAdapter extends PagerAdapter {
    private boolean showTapHereForAuthentication = false;
    private List<LicenseInfo> mLicenseList;
    /**
     * Null until the first page is built, then replaced by the container's context on each
     * instantiateItem; setupCarImage passes it to Glide.
     */
    private Context mContext = null;
    /**
     * May stay null; each click handler reads it only when tapped, so a listener set after the
     * pages exist still receives clicks.
     */
    private View.OnClickListener mListener;
    /**
     * Placed between the files directory and the record's image path, giving for example filesDir
     * + "/picture/" + "car1.png".
     */
    private static final String PICTURE_ROOTDIR = "/picture/";

    public ImageAdapter(List<LicenseInfo> licenseList){
        this.mLicenseList = licenseList;
    }

    public void setListener(View.OnClickListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mLicenseList != null ? mLicenseList.size() : 0;
    }

    public void setLicenseList(List<LicenseInfo> licenseList){
        mLicenseList = licenseList;
        // Combined with POSITION_NONE from getItemPosition, this destroys and recreates every page
        // so new records are shown.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        mContext = container.getContext();
        View view =  LayoutInflater.from(mContext).inflate(R.layout.fragment_license_image, container, false);

        // Null when the position is at or past the end of the list; the page is then added with
        // only its progress bar hidden.
        LicenseInfo licenseInfo = getLicenseInfo(position);

        ProgressBar progressBar = view.findViewById(th.co.fenrano.findmycar.R.id.progress);
        if(licenseInfo != null) {
            ImageView carImageView = view.findViewById(th.co.fenrano.findmycar.R.id.img_car);
            ImageView carBgView = view.findViewById(R.id.img_car_bg);
            ImageView carBadgeView = view.findViewById(R.id.img_car_badge);
            ImageView addVehicleBtn = view.findViewById(R.id.add_vehicle_button);


            // A FileNotFoundException from setupCarImage is only printed, so the page is still
            // added and its click handlers are still attached.
            try {
                if (licenseInfo.hasTCFR()) {
                    carBgView.setImageResource(licenseInfo.getCarBG());
                    carBadgeView.setImageResource(licenseInfo.getCarBadge());
                    carBgView.setVisibility(View.VISIBLE);
                    carBadgeView.setVisibility(View.VISIBLE);
                } else {
                    carBgView.setVisibility(View.GONE);
                    carBadgeView.setVisibility(View.GONE);
                }

                setupCarImage(licenseInfo, carImageView, progressBar, addVehicleBtn);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            carImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onClick(v);
                }
            });
            carBadgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onClick(v);
                }
            });
            addVehicleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onClick(v);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The inflated view is both added here and returned as the page key, which
        // isViewFromObject matches by identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private LicenseInfo getLicenseInfo(int index) {
        return (mLicenseList != null && mLicenseList.size() > index) ? mLicenseList.get(index) : null;
    }

    /**
     * Tries sources in order and hides the progress bar only when it sets an image; if no file
     * exists the bar stays visible. With image path "car1.png", it reads
     * filesDir/picture/car1.png, and if that file is missing or will not decode, it reads
     * filesDir/<VIN>.png. An empty path tries the VIN file directly, unless the inside code is
     * "addVehicle". getCarImagePath must not return null, because isEmpty is called on it.
     */
    private void setupCarImage(LicenseInfo licenseInfo, ImageView carImageView, ProgressBar progressBar, ImageView addVehicleBtn) throws FileNotFoundException
    {
        String carImgPath = licenseInfo.getCarImagePath();
        if(!carImgPath.isEmpty()) {
            File file = new File(AppMain.getApp().getApplicationContext().getFilesDir() + PICTURE_ROOTDIR + carImgPath);
            Log.d("IMAGE_PATH", "check" + file.getAbsolutePath());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bufIs = new BufferedInputStream(fis);
                // decodeStream returns null when the bytes are not a decodable image, which sends
                // control to the VIN-named fallback.
                Bitmap bmp = BitmapFactory.decodeStream(bufIs);
                if (bmp != null) {
                    carImageView.setImageBitmap(bmp);
                    progressBar.setVisibility(View.GONE);
                } else {
                    File tmpFile = new File(AppMain.getApp().getApplicationContext().getFilesDir() + "/" + licenseInfo.getVin() + ".png");
                    if (tmpFile.exists()) {
                        fis = new FileInputStream(tmpFile);
                        bufIs = new BufferedInputStream(fis);
                        bmp = BitmapFactory.decodeStream(bufIs);
                        carImageView.setImageBitmap(bmp);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                File tmpFile = new File(AppMain.getApp().getApplicationContext().getFilesDir() + "/" + licenseInfo.getVin() + ".png");
                if (tmpFile.exists()) {
                    FileInputStream fis = new FileInputStream(tmpFile);
                    BufferedInputStream bufIs = new BufferedInputStream(fis);
                    Bitmap bmp = BitmapFactory.decodeStream(bufIs);
                    carImageView.setImageBitmap(bmp);
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // Entries with an empty image path and this inside code are the add-vehicle page: the
            // button becomes visible and the raw animation plays in the car image view.
            if(licenseInfo.getInsideCode().equals("addVehicle")) {
                progressBar.setVisibility(View.GONE);
                addVehicleBtn.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.raw.car_move).into(carImageView);
                progressBar.setVisibility(View.GONE);
            } else {
                File tmpFile = new File(AppMain.getApp().getApplicationContext().getFilesDir() + "/" + licenseInfo.getVin() + ".png");
                if (tmpFile.exists()) {
                    FileInputStream fis = new FileInputStream(tmpFile);
                    BufferedInputStream bufIs = new BufferedInputStream(fis);
                    Bitmap bmp = BitmapFactory.decodeStream(bufIs);
                    carImageView.setImageBitmap(bmp);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
