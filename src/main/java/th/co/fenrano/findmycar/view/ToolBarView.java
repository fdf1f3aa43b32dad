/*
 * A toolbar view that inflates its own layout and hands its back, logout and help taps to a
 * ToolBarHandler. Its visible state comes from the LiveData fields of a ToolBarParam it creates
 * itself. Callers get that object through getParams and call its setters, and the observers
 * registered here then show or hide the background, the back/help pair, the title and the logout
 * item. Each constructor inflates first and then wires listeners and observers, because the wiring
 * looks children up by id.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.view.handler.ToolBarHandler;
import th.co.fenrano.findmycar.view.param.ToolBarParam;

public class ToolBarView extends FrameLayout {

    /**
     * Created in initInstances rather than at declaration, so it is null only while the super
     * constructor runs.
     */
    private ToolBarParam mParams;

    /**
     * Holds no state. It only posts events, so one instance serves all three click listeners.
     */
    private ToolBarHandler mToolbarHandler = new ToolBarHandler();

    public ToolBarView(Context context) {
        super(context);
        // Inflation must come before initInstances, because findViewById there can only find
        // children once the layout is attached.
        initInflate();
        initInstances();
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initInstances();
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initInstances();
    }

    public ToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
        initInstances();
    }

    private void initInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout is added as a child of this
        // FrameLayout instead of being returned detached.
        inflater.inflate(R.layout.view_tool_bar, this, true);
    }

    private void initInstances() {
        mParams = new ToolBarParam();
        findViewById(R.id.ibBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mToolbarHandler.onBack();
            }
        });

        findViewById(R.id.tvLogout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mToolbarHandler.onLogOut();
            }
        });

        findViewById(R.id.menuHelp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mToolbarHandler.onHelp();
            }
        });

        // observeForever delivers the current value at once. Since ToolBarParam sets defaults in
        // its constructor, each observer here sets the initial visibility right away; for the
        // background that means GONE.
        mParams.isBg.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                ImageView background = findViewById(R.id.background);
                // A null value counts as false, so the background is hidden.
                if (aBoolean != null && aBoolean)
                    background.setVisibility(View.VISIBLE);
                else
                    background.setVisibility(View.GONE);
            }
        });

        mParams.isBack.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A null value leaves both views as they are, unlike the other observers, which
                // treat null as false.
                if (aBoolean != null) {
                    TextView menuHelp = findViewById(R.id.menuHelp);
                    TextView buttonBack = findViewById(R.id.ibBack);
                    // Back and help are never shown together. With the default of true, back is
                    // visible and help is gone.
                    if (aBoolean) {
                        menuHelp.setVisibility(View.GONE);
                        buttonBack.setVisibility(View.VISIBLE);
                    } else {
                        menuHelp.setVisibility(View.VISIBLE);
                        buttonBack.setVisibility(View.GONE);
                    }
                }
            }
        });

        mParams.title.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                TextView titleMenu = findViewById(R.id.titleMenuNormal);
                // A null or empty title hides the view and clears its text. For example, "" gives
                // GONE and "Cars" gives VISIBLE with that text.
                if (s != null && !s.isEmpty()) {
                    titleMenu.setVisibility(View.VISIBLE);
                    titleMenu.setText(s);
                } else {
                    titleMenu.setVisibility(View.GONE);
                    titleMenu.setText("");
                }
            }
        });

        mParams.isLogout.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                TextView tvLogout = findViewById(R.id.tvLogout);
                // A null value hides logout, the same as false, which is also the default.
                if (aBoolean != null && aBoolean) {
                    tvLogout.setVisibility(View.VISIBLE);
                } else {
                    tvLogout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Changes go through this object's setters. They use LiveData setValue, so they must be called
     * on the main thread.
     */
    public ToolBarParam getParams() {
        return mParams;
    }
}
