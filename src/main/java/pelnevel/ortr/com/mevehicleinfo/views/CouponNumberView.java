/*
 * Switches one coupon card, built from an already inflated view, between three panels: loading,
 * error and coupon count. Each public show method makes its own layout visible and sets the other
 * two GONE, then tints its panel with tier colors from getTierColor and getTierOpacityColor. Taps
 * on the count panel and on the retry text are forwarded to the CouponNumberListener given at
 * construction; initView wires them once.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;
import pelnevel.ortr.com.mevehicleinfo.data.vo.CouponAmountResponse;

public class CouponNumberView {

    private final Context mContext;
    /**
     * Every child view is resolved once from the constructor's view; the ids must exist in that
     * hierarchy or later calls on these fields throw.
     */
    private final ConstraintLayout mLayoutCouponNumberView;
    private final ImageView mIconCouponImageView;
    private final TextViewFont mCouponNumberTextView;
    private final CoordinatorLayout mBadgeNewCouponView;
    private final ConstraintLayout mLayoutCouponLoadingView;
    private final ConstraintLayout mLayoutCouponErrorView;
    private final TextViewFont mTapToRetryTextView;
    private final CoordinatorLayout mLeftLayout;
    private final ConstraintLayout mRightLayout;
    private final View mDotLineView;
    private final CoordinatorLayout mLeftLPlaceholderLayout;
    private final ConstraintLayout mRightLPlaceholderLayout;
    private final View mDotLinePlaceholderView;

    private View mIconCouponPlaceholderView;
    private View mTextPlaceholderView;
    private View mArrowRightPlaceholderView;
    private CoordinatorLayout mErrorLayout;

    /**
     * Receives the two user actions from click handlers, so its methods run on the UI thread.
     */
    private final CouponNumberListener listener;

    private final View view;

    public CouponNumberView(View view, CouponNumberListener listener) {
        this.view = view;
        this.listener = listener;

        mContext = view.getContext();
        mLayoutCouponNumberView = view.findViewById(R.id.layout_coupon_number_view);
        mIconCouponImageView = view.findViewById(R.id.icon_coupon_image_view);
        mCouponNumberTextView = view.findViewById(R.id.coupon_number_text_view);
        mBadgeNewCouponView = view.findViewById(R.id.badge_new_coupon_view);
        mLayoutCouponLoadingView = view.findViewById(R.id.layout_coupon_loading_view);
        mLayoutCouponErrorView = view.findViewById(R.id.layout_coupon_error_view);
        mTapToRetryTextView = view.findViewById(R.id.tap_to_retry_text_view);
        mLeftLayout = view.findViewById(R.id.left_layout);
        mRightLayout = view.findViewById(R.id.right_layout);
        mDotLineView = view.findViewById(R.id.line_dot_view);
        mLeftLPlaceholderLayout = view.findViewById(R.id.left_placeholder_layout);
        mRightLPlaceholderLayout = view.findViewById(R.id.right_placeholder_layout);
        mDotLinePlaceholderView = view.findViewById(R.id.line_dot_placeholder_view);
        mIconCouponPlaceholderView = view.findViewById(R.id.icon_coupon_placeholder_view);
        mTextPlaceholderView = view.findViewById(R.id.text_placeholder_view);
        mArrowRightPlaceholderView = view.findViewById(R.id.arrow_right_placeholder_view);
        mErrorLayout = view.findViewById(R.id.error_layout);

        // initView uses the layouts found above, so it has to stay after the lookups.
        initView();
    }

    public void showLoading(TCFRTier tcfrTier) {
        mLayoutCouponLoadingView.setVisibility(View.VISIBLE);
        mLayoutCouponErrorView.setVisibility(View.GONE);
        mLayoutCouponNumberView.setVisibility(View.GONE);

        // Placeholder backgrounds get the faded tier color and the dot line the solid one, the
        // same split showCouponNumber applies to the real layouts.
        mLeftLPlaceholderLayout.setBackgroundTintList(getTierOpacityColor(tcfrTier));
        mRightLPlaceholderLayout.setBackgroundTintList(getTierOpacityColor(tcfrTier));
        mDotLinePlaceholderView.setBackgroundTintList(getTierColor(tcfrTier));

        // Each placeholder gets its own animation instance, loaded from the same resource.
        mIconCouponPlaceholderView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.coupon_loading_animation));
        mTextPlaceholderView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.coupon_loading_animation));
        mArrowRightPlaceholderView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.coupon_loading_animation));
    }

    /**
     * couponAmountData and getAllCouponStr() must be non-null, since the string's length and
     * position in the formatted text are used below.
     */
    public void showCouponNumber(CouponAmountResponse.CouponAmountData couponAmountData, TCFRTier tcfrTier) {
        mLayoutCouponLoadingView.setVisibility(View.GONE);
        mLayoutCouponErrorView.setVisibility(View.GONE);
        mLayoutCouponNumberView.setVisibility(View.VISIBLE);

        final String couponAmountString = couponAmountData.getAllCouponStr();
        final String TEMPLATE = view.getContext().getResources().getString(R.string.this_vehicle_has__coupons_available);

        // String.format inserts the coupon string into the format specifier of the string
        // resource.
        String textFormat = String.format(TEMPLATE, couponAmountString);

        SpannableString siteString = new SpannableString(textFormat);
        // Colors only the first occurrence of the count red. If the formatted text were "Has 12
        // coupons" with "12", firstPosition is 4 and lastPosition 6, so characters 4 and 5 are
        // red; when indexOf returns -1 no span is set.
        int firstPosition = textFormat.indexOf(couponAmountString);
        int lastPosition = firstPosition + couponAmountString.length();
        if (firstPosition != -1) {
            siteString.setSpan(new ForegroundColorSpan(Color.RED), firstPosition, lastPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCouponNumberTextView.setText(siteString);

        // Only a positive newCoupon count shows the badge; zero or a negative value hides it.
        if (couponAmountData.getNewCoupon() > 0) {
            mBadgeNewCouponView.setVisibility(View.VISIBLE);
        } else {
            mBadgeNewCouponView.setVisibility(View.GONE);
        }

        // Tier Icon, background and dot line colour changed.
        mLeftLayout.setBackgroundTintList(getTierOpacityColor(tcfrTier));
        mRightLayout.setBackgroundTintList(getTierOpacityColor(tcfrTier));
        // The icon uses the image tint, so its drawable is recolored, while the dot line and side
        // layouts are tinted through their backgrounds.
        mIconCouponImageView.setImageTintList(getTierColor(tcfrTier));
        mDotLineView.setBackgroundTintList(getTierColor(tcfrTier));
    }

    /**
     * Maps each tier to its solid color resource, with gray for any tier not listed. A null tier
     * throws NullPointerException at the switch, so every show method needs a non-null tier.
     */
    ColorStateList getTierColor(TCFRTier tcfrTier) {
        switch (tcfrTier) {
            case BRONZE:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_bronze);
            case SILVER:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_silver);
            case GOLD:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_gold);
            case DIAMOND:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_diamond);
            case DIAMOND_LIGHT:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_diamond_light);
            case EXTRA:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_extra);
            default:
                return ContextCompat.getColorStateList(mContext, R.color.gray_color);
        }
    }

    /**
     * Same mapping as getTierColor but to the faded variants used for panel backgrounds; the
     * fallback is the same gray as the solid mapping.
     */
    ColorStateList getTierOpacityColor(TCFRTier tcfrTier) {
        switch (tcfrTier) {
            case BRONZE:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_bronze_opacity);
            case SILVER:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_silver_opacity);
            case GOLD:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_gold_opacity);
            case DIAMOND:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_diamond_opacity);
            case DIAMOND_LIGHT:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_diamond_light_opacity);
            case EXTRA:
                return ContextCompat.getColorStateList(mContext, R.color.tcfr_coupon_color_extra_opacity);
            default:
                return ContextCompat.getColorStateList(mContext, R.color.gray_color);
        }
    }

    public void showError(TCFRTier tcfrTier) {
        mLayoutCouponLoadingView.setVisibility(View.GONE);
        mLayoutCouponErrorView.setVisibility(View.VISIBLE);
        mLayoutCouponNumberView.setVisibility(View.GONE);

        // Only the error container is tinted here, with the faded tier color.
        mErrorLayout.setBackgroundTintList(getTierOpacityColor(tcfrTier));
    }

    private void initView() {
        // A tap anywhere on the count panel triggers onTransitToBzbWebView, and the panel is
        // visible only after showCouponNumber.
        mLayoutCouponNumberView.setOnClickListener(view -> listener.onTransitToBzbWebView());

        // This class changes no panel on retry; any change of state comes from the listener
        // calling one of the show methods.
        mTapToRetryTextView.setOnClickListener(view -> listener.onRetry());
    }

    /**
     * Neither callback carries data about the coupons shown, so the implementer must hold whatever
     * it needs to act.
     */
    public interface CouponNumberListener {
        void onTransitToBzbWebView();

        void onRetry();
    }
}
