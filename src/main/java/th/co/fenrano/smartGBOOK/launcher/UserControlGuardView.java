/*
 * Shows a full-screen guard overlay on top of an Activity that swallows touches and offers one
 * button, with its message, button text, focus target and click behaviour chosen by the guard
 * type. show() inflates the layout, adds it over the activity's content, slides it up and hides
 * the keyboard. hide() finds the overlay by id, plays the hide animation, and removes it only when
 * that animation ends. The isShowing flag and the two Handlers tie it to the caller: the hide
 * handler is told once removal is done, and the click handler is told of a Navi button press.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK_TH1111.R;

public class UserControlGuardView {

    /**
     * A Login guard only closes itself when its button is pressed, while a Navi guard passes the
     * press on to the click handler and stays up.
     */
    public enum GuardViewType {
        Login, Navi,
    }

    private GuardViewType mGuardViewType;

    private Activity mActivity = null;

    private enum AnimationType {

        UP, DOWN,
    }

    /**
     * Either handler may be null; each is checked before a message is sent.
     */
    private Handler mOnClickHandler = null;
    private Handler mHideHandler = null;

    /**
     * Set true as soon as show() starts and false only after the hide animation ends, so it still
     * reads true while the overlay is sliding down.
     */
    private boolean isShowing = false;

    public UserControlGuardView(GuardViewType viewType, Activity activity, Handler onClickHandler, Handler hideHandler) {
    	
        Log4z.debug("create instance. caller Activity = (" + activity + ")");

        // Only the activity is required; every later step uses it, so a null one fails here at
        // once instead of later.
        if(activity == null) {
            throw new RuntimeException("LoginRequestView Activity is required.");
        }

        mGuardViewType = viewType;
        mActivity = activity;
        mOnClickHandler = onClickHandler;
        mHideHandler = hideHandler;
    }

    public boolean isShowing() {

        Log4z.debug("is showing = " + isShowing);

        return isShowing;
    }

    public void show() {

        Log4z.debug("show view.");

        isShowing = true;

        View view = createView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // addContentView stacks the view over the existing content at full size, so it covers the
        // screen; each call to show() adds a new overlay.
        mActivity.addContentView(view, params);

        view.startAnimation(setAnimation(AnimationType.UP));

        // hide keyboard.
        View currentFocusView = mActivity.getCurrentFocus();
        // getCurrentFocus returns null when nothing has focus, and then the keyboard step is
        // skipped.
        if(currentFocusView != null) {
            AppMain.hideKeyboard(currentFocusView.getWindowToken());
        }
    }

    public void hide() {

        Log4z.debug("hide view.");

        // The overlay is found by this id, so it is located only if the inflated layout carries
        // it; when nothing matches, hide() does nothing, isShowing stays true and the hide handler
        // gets no message.
        final View view = mActivity.findViewById(R.id.layout_loginRequestView);

        if(view != null) {

            final Animation animation = setAnimation(AnimationType.DOWN);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Removal, the flag reset and the notice all wait for the end of the animation
                    // so the view stays visible while it slides; android.R.id.content is the frame
                    // addContentView added it to.
                    ViewGroup viewGroup = ((ViewGroup) mActivity.findViewById(android.R.id.content));
                    viewGroup.removeView(view);

                    isShowing = false;
                    if(mHideHandler != null) {
                        mHideHandler.sendEmptyMessage(0);
                    }
                }
            });

            view.startAnimation(animation);
        }
    }

    private View createView() {

        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        View inflate = inflater.inflate(R.layout.form_user_control_guard_view_layout, null);

        // disable touched view.
        inflate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the overlay root, so it does
                // not pass to the screen beneath.
                return true;
            }
        });

        final Button button = (Button) inflate.findViewById(R.id.btn_go_map);
        // disabled focus button.
        button.setFocusable(false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login closes the overlay through the same animated hide(); Navi sends message 0
                // to the click handler and leaves closing to the receiver.
                if(mGuardViewType == GuardViewType.Login) {

                    // only close.
                    hide();

                } else if(mGuardViewType == GuardViewType.Navi) {

                    if(mOnClickHandler != null) {
                        // transitioned dialog.
                        mOnClickHandler.sendEmptyMessage(0);
                    }
                }
            }
        });

        // Both ids stay 0 unless the type is Login or Navi.
        int messageId = 0;
        int buttonId = 0;
        if(mGuardViewType == GuardViewType.Login) {
            messageId = R.string.sgm_guard_login_message;
            buttonId = R.string.sgb_guard_login_button;

        } else if(mGuardViewType == GuardViewType.Navi) {
            messageId = R.string.sgm_guard_navi_message;
            buttonId = R.string.sgb_guard_navi_button;
        }

        final TextView textView = (TextView) inflate.findViewById(R.id.textView_guardMessage);
        textView.setText(messageId);
        button.setText(buttonId);

        // Login puts key focus on the overlay root, Navi on the button, which was made
        // non-focusable above and is re-enabled here.
        if(mGuardViewType == GuardViewType.Login) {
            inflate.setFocusable(true);
            inflate.setFocusableInTouchMode(true);
            inflate.requestFocus();

        } else if(mGuardViewType == GuardViewType.Navi) {
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);
            button.requestFocus();
        }

        return inflate;
    }

    /**
     * Loads a new Animation on each call: UP gives the show animation, any other type the hide
     * one.
     */
    private Animation setAnimation(AnimationType type) {

        int id = 0;
        if(type == AnimationType.UP) {
            id = R.anim.modal_show_animation;
        } else {
            id = R.anim.modal_hide_animation;
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, id);

        return animation;
    }


}
