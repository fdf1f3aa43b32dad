/*
 * Holds six strings for one car's display as observable LiveData, each written through its setter
 * and exposed through a read-only getter. The static image helper loads a URL into an ImageView
 * with Glide, fitted to the view and faded in.
 */
package th.co.fenrano.findmycar.fragment.param;

import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.glide.GlideApp;

public class CarSingleParam {

    /**
     * No constructor sets these, so each starts with a null value and observers get nothing until
     * its setter runs.
     */
    private MutableLiveData<String> imgUrl = new MutableLiveData<>();
    private MutableLiveData<String> license = new MutableLiveData<>();
    private MutableLiveData<String> statusCode = new MutableLiveData<>();
    private MutableLiveData<String> statusText = new MutableLiveData<>();
    private MutableLiveData<String> butText = new MutableLiveData<>();
    private MutableLiveData<String> footer = new MutableLiveData<>();

    /**
     * The mutable field is returned under its LiveData type, so callers can observe it but only
     * setImgUrl writes it.
     */
    public LiveData<String> getImgUrl() {
        return imgUrl;
    }

    /**
     * LiveData.setValue must run on the main thread.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl.setValue(imgUrl);
    }

    public LiveData<String> getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license.setValue(license);
    }

    public LiveData<String> getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode.setValue(statusCode);
    }

    public LiveData<String> getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText.setValue(statusText);
    }

    public LiveData<String> getButText() {
        return butText;
    }

    public void setButText(String butText) {
        this.butText.setValue(butText);
    }

    public LiveData<String> getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer.setValue(footer);
    }

    /** The User Data Binding of set image resource with url. */
    public static void setImgWithUrl(ImageView imageView, String url) {
        // A failed load shows ic_default_car in place of the car image.
        GlideApp.with(imageView.getContext())
                .load(url)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_default_car)
                .into(imageView);
    }
}
