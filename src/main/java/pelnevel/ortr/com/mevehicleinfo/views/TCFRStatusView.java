/*
 * Binds the child views of an inflated tier-status layout once, in the constructor, and then fills
 * them on each setupUI call from a TCFRInfo. setupUI decides visibility first. With no status tier
 * or no maximum it hides nearly everything and returns. Otherwise it re-shows the core views and
 * sets the tier label icon, the value/max text, the next-tier label, the donut and polygon charts,
 * and the next-service date and mileage. The language passed to the constructor is kept only for
 * formatting that date.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRInfo;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;

public class TCFRStatusView {
    private View view;

    private TextViewFont mNextMileageTextview;
    private TextViewFont mTextStatusValue;
    private LinearLayout mLayoutOr;
    private ImageView mTCFRCenterIconView;

    private TextViewFont mNextDateTitleTextView;
    private TextViewFont mNextDateTextView;
    private TextViewFont mTitleTextView;
    private TextViewFont mTierTextView;
    private LinearLayout mCheckHistoryLinearLayout;

    private TCFRDonutChartView mTcfrDonutChartView;

    private TCFRPolygonView tcfrPolygonView;
    private LinearLayout tcfrView;

    private final String language;

    /**
     * The click listener is attached to the check-history row here and never replaced, so it must
     * be supplied at construction.
     */
    public TCFRStatusView(View view, String language, View.OnClickListener btnCheckHistoryClick) {
        this.language = language;
        initView(view, btnCheckHistoryClick);
    }

    /**
     * Each lookup is cast to a concrete type, so the layout must contain every id with a matching
     * view class. A missing check-history row would make the setOnClickListener call at the end
     * throw a NullPointerException.
     */
    private void initView(View view, View.OnClickListener btnCheckHistoryClick) {
        this.view = view;
        mNextMileageTextview = (TextViewFont) view.findViewById(R.id.next_mileage_text_View);
        tcfrPolygonView = (TCFRPolygonView) view.findViewById(R.id.frame_layout_donut_chart);
        tcfrView = (LinearLayout) view.findViewById(R.id.tcfr_status_view);
        mTitleTextView = (TextViewFont) view.findViewById(R.id.title_text_view);
        mTierTextView = (TextViewFont) view.findViewById(R.id.tier_text_view);

        mTcfrDonutChartView = (TCFRDonutChartView) view.findViewById(R.id.tcfr_donut_chart_view);

        mNextDateTitleTextView = (TextViewFont) view.findViewById(R.id.next_date_title_text_View);
        mNextDateTextView = (TextViewFont) view.findViewById(R.id.next_date_text_View);

        mCheckHistoryLinearLayout = (LinearLayout) view.findViewById(R.id.check_history_linear_layout);
        mTCFRCenterIconView = (ImageView) view.findViewById(R.id.tcfr_center_icon);
        mTextStatusValue = (TextViewFont) view.findViewById(R.id.status_value_text_view);
        mLayoutOr = (LinearLayout) view.findViewById(R.id.layout_or);

        mCheckHistoryLinearLayout.setOnClickListener(btnCheckHistoryClick);
    }

    /**
     * May be called repeatedly on the same instance, which is why the branches set visibility both
     * ways instead of relying on layout defaults. Declared to throw Exception, so callers must
     * catch or declare it.
     */
    public void setupUI(TCFRInfo tcfrInfo) throws Exception {
        // Early exit when the status tier or its maximum is missing: the circular block, texts,
        // donut, icon and date/mileage rows are hidden. The polygon view and the check-history row
        // are left untouched.
        if (tcfrInfo.getStatusTier() == null || tcfrInfo.getStatusTier().getMaxValue() == null) {
            view.findViewById(R.id.tcfr_circular_layout).setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.GONE);
            mTierTextView.setVisibility(View.GONE);
            mTcfrDonutChartView.setVisibility(View.GONE);
            mNextDateTitleTextView.setVisibility(View.GONE);
            mNextMileageTextview.setVisibility(View.GONE);
            mLayoutOr.setVisibility(View.GONE);
            mNextDateTextView.setVisibility(View.GONE);
            mTCFRCenterIconView.setVisibility(View.GONE);
            mTextStatusValue.setVisibility(View.GONE);
            return;
        }
        // Undoes a hide from an earlier call that took the early exit. The remaining views get
        // their visibility set case by case below.
        view.findViewById(R.id.tcfr_circular_layout).setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTCFRCenterIconView.setVisibility(View.VISIBLE);
        mTextStatusValue.setVisibility(View.VISIBLE);

        // A null tier shows the "none" label. A tier value with no case here leaves whatever
        // drawable the icon already held.
        if (null != tcfrInfo.getTier()) {
            switch (tcfrInfo.getTier()) {
                case BRONZE:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_bronze));
                    break;
                case SILVER:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_sliver));
                    break;
                case GOLD:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_gold));
                    break;
                case DIAMOND:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_diamon));
                    break;
                case DIAMOND_LIGHT:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_diamond_light));
                    break;
                case EXTRA:
                    mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_extra));
                    break;
            }
        } else {
            mTCFRCenterIconView.setImageDrawable(ActivityCompat.getDrawable(view.getContext(), R.drawable.tcfr_status_label_none));
        }

        // Shows progress as value/max, e.g. value 3 and max 5 give "3/5". A null value passes the
        // early check and formats as "null/5".
        mTextStatusValue.setText(String.format("%d/%d", tcfrInfo.getStatusTier().getValue(), tcfrInfo.getStatusTier().getMaxValue()));
        mTitleTextView.setText(tcfrInfo.getStatusTier().getTitle());

        // The next-tier label needs both the next tier and its title, and it takes its color from
        // the next tier.
        if (tcfrInfo.getStatusTier().getNextTier() == null || tcfrInfo.getStatusTier().getNextTier().getTitle() == null) {
            mTierTextView.setVisibility(View.GONE);
        } else {
            mTierTextView.setVisibility(View.VISIBLE);
            mTierTextView.setText(tcfrInfo.getStatusTier().getNextTier().getTitle());
            mTierTextView.setTextColor(tcfrInfo.getStatusTier().getNextTier().getColor(view.getContext()).getColor());
        }

        // The donut gets the status tier and the current tier only when both numbers exist.
        if (tcfrInfo.getStatusTier().getMaxValue() == null || tcfrInfo.getStatusTier().getValue() == null) {
            mTcfrDonutChartView.setVisibility(View.GONE);
        } else {
            mTcfrDonutChartView.setVisibility(View.VISIBLE);
            mTcfrDonutChartView.setValue(tcfrInfo.getStatusTier(), tcfrInfo.getTier());
        }
        // The arrow shows only when the tier asks for it and progress lies strictly between empty
        // and full. With max 5, a value of 0 or 5 hides it and 3 shows it. A null value hides it
        // without ever being unboxed.
        boolean showArrow = tcfrInfo.getStatusTier().getShowArrowIcon() && tcfrInfo.getStatusTier().getValue() != null && tcfrInfo.getStatusTier().getValue().intValue() != 0 && !tcfrInfo.getStatusTier().getValue().equals(tcfrInfo.getStatusTier().getMaxValue());
        // The polygon is updated on every call past the early exit, even when the donut is hidden.
        tcfrPolygonView.setValue(tcfrInfo.getStatusTier(),showArrow);

        // The date title is shown independently of the date itself.
        if (tcfrInfo.getStatusTier().getNextServiceDateTitle() == null) {
            mNextDateTitleTextView.setVisibility(View.GONE);
        } else {
            mNextDateTitleTextView.setVisibility(View.VISIBLE);
            mNextDateTitleTextView.setText(tcfrInfo.getStatusTier().getNextServiceDateTitle());
        }

        // Date, "or" separator and mileage are shown or hidden together, all keyed on the
        // next-service-date object. The date and the mileage share that object's color.
        if (tcfrInfo.getStatusTier().getNextServiceDate() == null) {
            mNextDateTextView.setVisibility(View.GONE);
            mLayoutOr.setVisibility(View.GONE);
            mNextMileageTextview.setVisibility(View.GONE);
        } else {
            mNextDateTextView.setVisibility(View.VISIBLE);
            mLayoutOr.setVisibility(View.VISIBLE);
            mNextMileageTextview.setVisibility(View.VISIBLE);
            // The raw date is passed to TimeConvert with the "dd MMMM yyyy" pattern and the
            // language given at construction.
            String needDate = TimeConvert.timeUDCToTimeLocal(tcfrInfo.getStatusTier().getNextServiceDate().getDate(), "dd MMMM yyyy", language);
            mNextDateTextView.setText(needDate);
            mNextDateTextView.setTextColor(tcfrInfo.getStatusTier().getNextServiceDate().getColor(view.getContext()).getColor());
            // The km resource string is appended to the format string, so mileage 15000 renders as
            // "15000 " followed by that text.
            mNextMileageTextview.setText(String.format("%s " + view.getResources().getString(R.string.km_), tcfrInfo.getStatusTier().getNextServiceDate().getMileage()));
            mNextMileageTextview.setTextColor(tcfrInfo.getStatusTier().getNextServiceDate().getColor(view.getContext()).getColor());
        }
    }


}
