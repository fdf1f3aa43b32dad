package th.co.mm.triprally.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import th.co.mm.triprally.adapters.TripBannerAdapter;
import th.co.mm.triprally.models.response.TripBannerGroup;

/**
 * A banner strip: it shows a banner group one banner at a time, moves on every displayPeriod
 * seconds while not paused, and opens a banner's link when it is tapped.
 */
public class ScrollRecycler extends RecyclerView implements TripBannerAdapter.OnBannerClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isPause = true;
    private int period;
    private int banners;
    private int position;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (isPause || getAdapter() == null || banners == 0) {
                return;
            }
            position++;
            // Row 1 shows the first banner; rows past the first round start again there.
            if (position > banners) {
                position = 1;
                scrollToPosition(position);
            } else {
                smoothScrollToPosition(position);
            }
            handler.postDelayed(this, period * 1000L);
        }
    };

    public ScrollRecycler(Context context) {
        super(context);
    }

    public ScrollRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBannerGroup(TripBannerGroup group, String userId, String code) {
        period = group.getDisplayPeriod();
        banners = group.getItems().size();
        position = 1;
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new TripBannerAdapter(getContext(), group, this));
        scrollToPosition(position);
    }

    public void setIsPause(boolean pause) {
        isPause = pause;
        handler.removeCallbacks(next);
        if (!pause && period > 0) {
            handler.postDelayed(next, period * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(String id, String url) {
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    @Override
    public int getParentWidth() {
        return getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getParentHeight() {
        return getHeight() > 0 ? getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
