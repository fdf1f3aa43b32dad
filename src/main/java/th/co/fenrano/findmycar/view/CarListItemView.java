/*
 * Renders one car row. The FrameLayout inflates its child layout, then ties each LiveData in its
 * own CarListItemParam to the child views through observeForever observers, so callers only write
 * values into getParams() and the row redraws. Inflation must run before the observers are
 * registered, because every observer touches the looked-up children. Several sources share one
 * target: the image URL and the bitmap both fill the car image, and the warning text and lost text
 * both fill the second status line, so whichever changes last is what shows.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.view.param.CarListItemParam;

public class CarListItemView extends FrameLayout {

    /**
     * Created in initInstances and assigned nowhere else, so the reference returned by getParams
     * stays the same for the life of the view.
     */
    private CarListItemParam params;

    private AppCompatImageView ivCarImage;
    private AppCompatImageView ivCarModel;
    private AppCompatTextView license;
    private View vStatus;
    private AppCompatTextView tvStatus;
    private AppCompatTextView tvStatus2;
    private TextView parking;

    private View statusDisable;
    private ImageView icDisable;

    public CarListItemView(Context context) {
        super(context);

        // Every constructor keeps the same two-step order: the lookups in initInflate must finish
        // before initInstances registers observers that use those fields.
        initInflate();
        initInstances();
    }

    public CarListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInflate();
        initInstances();
    }

    public CarListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInflate();
        initInstances();
    }

    public CarListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initInflate();
        initInstances();
    }

    private void initInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout directly to this FrameLayout (attachToRoot true), which is why the
        // lookups below can use this view's own findViewById.
        inflater.inflate(R.layout.view_car_list_item, this, true);

        ivCarImage = findViewById(R.id.ivCarImage);
        ivCarModel = findViewById(R.id.ivCarModel);
        license = findViewById(R.id.license);
        vStatus = findViewById(R.id.vStatus);
        tvStatus = findViewById(R.id.tvStatus);
        tvStatus2 = findViewById(R.id.tvStatus2);
        parking = findViewById(R.id.tvParkingStatus);
        statusDisable = findViewById(R.id.fmc_status_disable);
        icDisable = findViewById(R.id.fmc_ic_disable);
    }

    private void initInstances() {
        params = new CarListItemParam();

        params.getCarModelUrl().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // A null URL leaves the current model image untouched rather than clearing it.
                if (url != null) {
                    CarListItemParam.setImgWithUrl(ivCarModel, url);
                }
            }
        });

        params.getHazardEnable().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hazardEnable) {
                // Null is treated like false, so the parking label is hidden. The off background
                // and text colour are applied even while it is hidden.
                if (hazardEnable != null && hazardEnable) {
                    parking.setVisibility(VISIBLE);
                    parking.setBackgroundResource(R.drawable.fmc_parking_bg);
                    parking.setTextColor(Color.parseColor("#55cb58"));
                } else {
                    parking.setVisibility(GONE);
                    parking.setBackgroundResource(R.drawable.fmc_parking_offbg);
                    parking.setTextColor(Color.parseColor("#121212"));
                }
            }
        });

        params.getImgUrl().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (url != null) {
                    CarListItemParam.setImgWithUrl(ivCarImage, url);
                }
            }
        });

        params.getImgBitmap().observeForever(new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                if (bitmap != null) {
                    CarListItemParam.setImgWithBitmap(ivCarImage, bitmap);
                }
            }
        });

        params.getLicense().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Null becomes an empty string, so a null value clears the previous licence
                // instead of keeping it.
                if (s != null) {
                    license.setText(s);
                } else {
                    license.setText("");
                }
            }
        });

        params.getStatusTextColor().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String color) {
                // Null or empty colours are skipped. A value without a leading hash gets one, so
                // "ff0000" and "#ff0000" both parse. Color.parseColor throws
                // IllegalArgumentException on any other string it cannot parse.
                if (color != null && !color.isEmpty())  {
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    tvStatus.setTextColor(Color.parseColor(color));
                }
            }
        });

        params.getWarningText().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Unlike the lost-text observer, this one ignores an empty warning, so tvStatus2
                // keeps whatever it last showed.
                if (s != null && !s.isEmpty()) {
                    tvStatus2.setText(s);
                }
            }
        });

        params.getWarningTextColor().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String color) {
                // Same hash-prefix rule as the status colour, applied to the second status line.
                if (color != null && !color.isEmpty())  {
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    tvStatus2.setTextColor(Color.parseColor(color));
                }
            }
        });

        params.getStatusCode().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if (status != null) {
                    // Codes compare case-insensitively, so "d" and "D" both take this branch. It
                    // tints the row, shows the overlay and picks the icon: the lock for D, the
                    // timeout for S.
                    if (status.equalsIgnoreCase("D") || status.equalsIgnoreCase("S")) {
                        setBackgroundColor(Color.parseColor("#80969696"));
                        statusDisable.setVisibility(VISIBLE);
                        icDisable.setVisibility(VISIBLE);

                        if (status.equalsIgnoreCase("D")) {
                            icDisable.setImageResource(R.drawable.fmc_ic_lock);
                        } else if (status.equalsIgnoreCase("S")) {
                            icDisable.setImageResource(R.drawable.fmc_ic_timeout);
                        }
                    } else {
                        // Any other code resets the row to a white background and hides the
                        // overlay and icon, undoing an earlier D or S state.
                        setBackgroundColor(Color.parseColor("#FFFFFF"));
                        statusDisable.setVisibility(GONE);
                        icDisable.setVisibility(GONE);
                    }
                } else {
                    // A null code gets the same reset as an unknown one.
                    setBackgroundColor(Color.parseColor("#FFFFFF"));
                    statusDisable.setVisibility(GONE);
                    icDisable.setVisibility(GONE);
                }
            }
        });

        params.isLost().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLost) {
                if (isLost != null) {
                    // Left, top and right padding are read back and reused, so only the bottom
                    // edge changes with the lost flag.
                    int right = tvStatus.getPaddingRight();
                    int left = tvStatus.getPaddingLeft();
                    int top = tvStatus.getPaddingTop();
                    int padding = getResources().getDimensionPixelSize(R.dimen.margin_padding_small);

                    // When lost, the second line is shown and tvStatus's bottom padding is
                    // removed. When not lost, the second line is hidden and margin_padding_small
                    // is restored at the bottom. A null flag changes nothing.
                    if (isLost) {
                        tvStatus2.setVisibility(VISIBLE);
                        tvStatus.setPadding(left, top, right, 0);
                    } else {
                        tvStatus2.setVisibility(GONE);
                        tvStatus.setPadding(left, top, right, padding);
                    }
                }
            }
        });

        params.getStatusText().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String str) {
                if (str != null) {
                    tvStatus.setText(str);
                }
            }
        });

        params.getLostText().observeForever(new Observer<String>() {
            @Override
            public void onChanged(String str) {
                // An empty string is applied here, so lost text can blank tvStatus2 where an empty
                // warning text cannot.
                if (str != null) {
                    tvStatus2.setText(str);
                }
            }
        });
    }

    /**
     * Returns the param object the observers watch; writing its LiveData values is how this row
     * gets updated.
     */
    public CarListItemParam getParams() {
        return params;
    }
}
