/*
 * Holds the display state of one car list item as MutableLiveData fields for data binding. It also
 * provides static binding adapters that load the car image from a url or bitmap and pick a status
 * background. Most setters just call setValue. The status code, lost text and data-lost setters
 * also recompute the derived isLost field, so it matches whichever of the three was set last.
 */
package th.co.fenrano.findmycar.view.param;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;
import java.util.ArrayList;

import th.co.fenrano.findmycar.R;

public class CarListItemParam {
    private MutableLiveData<String> imgUrl;
    private MutableLiveData<String> carModelUrl;
    private MutableLiveData<Bitmap> imgBitmap;
    private MutableLiveData<String> license;
    private MutableLiveData<String> statusCode;
    private MutableLiveData<String> statusText;
    private MutableLiveData<String> statusTextColor;
    private MutableLiveData<String> warningText;
    private MutableLiveData<String> warningTextColor;
    private MutableLiveData<ArrayList<Double>> coordinate;
    private MutableLiveData<String> lostText;
    private MutableLiveData<Boolean> dataLost;
    /**
     * Derived only. It is written by setIsLost and has no public setter.
     */
    private MutableLiveData<Boolean> isLost;
    private MutableLiveData<Boolean> hazardEnable;

    /**
     * Every field starts with no value, so getValue returns null until its setter runs.
     */
    public CarListItemParam() {
        imgUrl = new MutableLiveData<>();
        carModelUrl = new MutableLiveData<>();
        imgBitmap = new MutableLiveData<>();
        license = new MutableLiveData<>();
        statusCode = new MutableLiveData<>();
        statusText = new MutableLiveData<>();
        statusTextColor = new MutableLiveData<>();
        warningText = new MutableLiveData<>();
        warningTextColor = new MutableLiveData<>();
        coordinate = new MutableLiveData<>();
        lostText = new MutableLiveData<>();
        dataLost = new MutableLiveData<>();
        isLost = new MutableLiveData<>();
        hazardEnable = new MutableLiveData<>();
    }

    public MutableLiveData<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl.setValue(imgUrl);
    }

    public MutableLiveData<String> getCarModelUrl() {
        return carModelUrl;
    }

    public void setCarModelUrl(String carModelUrl) {
        this.carModelUrl.setValue(carModelUrl);
    }

    public MutableLiveData<Bitmap> getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap.setValue(imgBitmap);
    }

    public MutableLiveData<String> getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license.setValue(license);
    }

    public MutableLiveData<String> getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode.setValue(statusCode);
        // Recomputes isLost, because it depends on the status code.
        setIsLost();
    }

    public void setHazardEnable(boolean enable) {
        hazardEnable.setValue(enable);
    }

    public MutableLiveData<Boolean> getHazardEnable() {
        return hazardEnable;
    }

    public MutableLiveData<String> getWarningTextColor() {
        return warningTextColor;
    }

    public void setWarningTextColor(String warningTextColor) {
        this.warningTextColor.setValue(warningTextColor);
    }

    public MutableLiveData<String> getWarningText() {
        return warningText;
    }

    public void setWarningText(String warningText) {
        this.warningText.setValue(warningText);
    }

    public MutableLiveData<String> getStatusTextColor() {
        return statusTextColor;
    }

    public void setStatusTextColor(String statusTextColor) {
        this.statusTextColor.setValue(statusTextColor);
    }

    public MutableLiveData<String> getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText.setValue(statusText);
    }

    public MutableLiveData<ArrayList<Double>> getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(ArrayList<Double> coordinate) {
        this.coordinate.setValue(coordinate);
    }

    /**
     * A null url skips the local path lookup and is passed to Glide as is. Since "https" also
     * starts with "http", it counts as remote.
     */
    @BindingAdapter({"imgUrl"})
    public static void setImgWithUrl(ImageView imageView, String url) {
        // Names without an http scheme refer to files stored in the app's "picture" folder
        if (url != null && !url.startsWith("http"))
            try {
                // A bare name such as "car1.jpg" becomes the canonical files directory plus
                // "/picture/car1.jpg". If that path lookup throws, the bare name is passed to
                // Glide unchanged.
                url = imageView.getContext().getFilesDir().getCanonicalPath() + "/picture/" + url;
            } catch (IOException e) {
                e.printStackTrace();
            }

        // Glide loads asynchronously into the view, scaled with fitCenter and faded in. If the
        // load fails, ic_default_car is shown instead.
        Glide.with(imageView.getContext())
                .load(url)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_default_car)
                .into(imageView);
    }

    @BindingAdapter({"imgBitmap"})
    public static void setImgWithBitmap(ImageView imageView, Bitmap bitmap) {
        // A null bitmap hides the view rather than clearing its image. A later non-null bitmap
        // makes it visible again.
        if (bitmap == null)
            imageView.setVisibility(View.GONE);
        else {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @BindingAdapter({"statusCode"})
    public static void setBgWithStatusCode(View view, String statusCode) {
        // Any code other than "N", "S" or "F" keeps this default. For example, "X" gives
        // tv_status_d.
        int drawable = R.drawable.tv_status_d;
        switch (statusCode) {
            case "N":
                drawable = R.drawable.tv_status_n;
                break;
            case "S":
                drawable = R.drawable.tv_status_s;
                break;
            case "F":
                drawable = R.drawable.tv_status_f;
                break;
        }

        view.setBackgroundResource(drawable);
    }

    private void setIsLost() {
        String lostString = lostText.getValue();
        String status = statusCode.getValue();
        Boolean lostData = dataLost.getValue();
        // isLost is true only when the data-lost flag is true, the lost text is non-empty and the
        // status is "N" or "F". For example, data lost with text "Lost" and status "S" gives
        // false. Any of the three unset also gives false.
        isLost.setValue(lostData != null && lostData && lostString != null && !lostString.isEmpty() && status != null && (status.contentEquals("N") || status.contentEquals("F")));
    }

    public MutableLiveData<Boolean> isLost() {
        return isLost;
    }

    public MutableLiveData<String> getLostText() {
        return lostText;
    }

    public void setDataLost(boolean lost) {
        dataLost.setValue(lost);
        // Recomputes isLost, because the flag is one of its inputs.
        setIsLost();
    }

    public void setLostText(String lostText) {
        this.lostText.setValue(lostText);
        // Recomputes isLost, because an empty or null text makes it false.
        setIsLost();
    }
}
