/*
 * Shows the details of one car: onCreate inflates activity_car_wstatus, then initView fills it
 * from the CarDataDao found at SplashActivity.statusIndex in getCarData(). The logo is loaded
 * straight from its stored value, while the icon goes through setDisplay, which turns a bare file
 * name into a path under the app's files directory. The status sign and description take one of
 * two icon and text pairs, picked by the car's status code.
 */
package th.co.fenrano.findmycar.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.dao.CarDataDao;

public class WStatusActivity extends BaseActivity { /* เป็น Activity ที่แสดงรายละเอียด Card เมื่อสถานะเป็น Warning*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wstatus);
        initView();
    }

    /**
     * A picture not starting with "http" is treated as a file name, so "car1.png" becomes the
     * canonical files directory plus "/picture/car1.png". An "https" address also starts with
     * "http" and is passed on unchanged.
     */
    private void setDisplay(String picture, ImageView ivImage) { /* โหลดรูปมาแสดงยัง view */
        String url;
        if (!picture.startsWith("http")) {
            try {
                url = getFilesDir().getCanonicalPath() + "/picture/" + picture;
            } catch (IOException e) {
                url = picture;
                e.printStackTrace();
            }
        } else {
            url = picture;
        }
        // A failed load leaves R.drawable.ic_default_car in the view.
        Glide.with(this)
                .load(url)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_default_car)
                .into(ivImage);
    }

    private void initView() { /* set data ยัง view */
        ImageView ivCarImage = findViewById(R.id.ivCarImage);
        ImageView statusSign = findViewById(R.id.fmc_status_sign);
        ImageView carLogoImage = findViewById(R.id.ivCarModel);
        TextView license = findViewById(R.id.license);
        TextView statusDescription = findViewById(R.id.fmc_status_description);
        CarDataDao carDataDao = getCarData().getData().get(SplashActivity.statusIndex);

        Glide.with(this)
                .load(carDataDao.getLogo())
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_default_car)
                .into(carLogoImage);
        setDisplay(carDataDao.getIcon(), ivCarImage);

        license.setText(carDataDao.getCarLicense());
        // Only "D", in either case, shows the lock sign and fmc_status_d; every other code,
        // including an empty one, shows the timeout sign and fmc_status_s.
        if (carDataDao.getStatus().equalsIgnoreCase("D")) {
            statusSign.setImageResource(R.drawable.fmc_ic_lock);
            statusDescription.setText(R.string.fmc_status_d);
        } else {
            statusSign.setImageResource(R.drawable.fmc_ic_timeout);
            statusDescription.setText(R.string.fmc_status_s);
        }
    }
}
