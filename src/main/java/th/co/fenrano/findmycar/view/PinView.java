/*
 * Builds a pin image off screen. A layout is inflated without a parent, optionally styled from a
 * car's status and licence, and later rendered to a Bitmap by getBitmap. Each constructor stores
 * its argument before calling initInflate, which reads isDetail to pick the layout and mData to
 * style it. setTvTag and the licence write to the same tvNum view, so whichever is set last is
 * shown.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.dao.CarDataDao;

public class PinView {

    private Context mContext;
    private View mView;

    private CarDataDao mData;

    private boolean isDetail = false;

    private TextView tvTag;

    public PinView(Context mContext) {
        this.mContext = mContext;
        initInflate();
        initInstances();
    }

    public PinView(Context mContext, CarDataDao mData) {
        this.mContext = mContext;
        this.mData = mData;
        initInflate();
        initInstances();
    }

    public PinView(Context mContext, boolean isDetail) {
        this.mContext = mContext;
        this.isDetail = isDetail;
        initInflate();
        initInstances();
    }

    private void initInflate() {
        if (mContext != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // isDetail picks view_pin_new over view_pin; with a null context nothing is inflated.
            mView = inflater.inflate(isDetail ? R.layout.view_pin_new : R.layout.view_pin, null);
            if (mData != null) {
                ImageView ivCarPin = mView.findViewById(R.id.ivCarPin);
                TextView tvNum = mView.findViewById(R.id.tvNum);
                // Codes are matched exactly and case-sensitively: "N" gives the engine-on pin and
                // background, "F" gives engine-off, and anything else gives the offline look.
                if (mData.getStatus().contentEquals("N")) {
                    ivCarPin.setImageResource(R.drawable.fmc_car_pin_engine_on);
                    tvNum.setBackgroundResource(R.drawable.fmc_pin_onbg);
                } else if (mData.getStatus().contentEquals("F")) {
                    ivCarPin.setImageResource(R.drawable.fmc_car_pin_engine_off);
                    tvNum.setBackgroundResource(R.drawable.fmc_pin_offbg);
                } else {
                    ivCarPin.setImageResource(R.drawable.fmc_car_pin_engine_offline);
                    tvNum.setBackgroundResource(R.drawable.fmc_pin_offlinebg);
                }
                mData.getCarLicense();
                tvNum.setText(mData.getCarLicense());
            }
        }
    }

    private void initInstances() {
        tvTag = mView.findViewById(R.id.tvNum);
    }

    public void setTvTag(int num) {
        // Turns an index into a letter by character code: 0 gives "A", and 2 gives "C".
        tvTag.setText(Character.toString((char)(65 + num)));
    }

    public Bitmap getBitmap() {
        // UNSPECIFIED specs let the view take its own wrapped size. It is then laid out at the
        // origin so it has a width and height to draw into. Bitmap.createBitmap throws if either
        // measured size is zero.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, heightSpec);
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mView.draw(canvas);

        return bitmap;
    }
}
