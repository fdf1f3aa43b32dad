/*
 * Binds a status tier's title, the next tier's title and colour, and a value/maximum pair to three
 * text views found in the given layout view. Each item is hidden when its data is null and made
 * visible otherwise, so calling setupUI again on a reused view also resets visibility.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRInfo;

public class TCFRStatusBarView {
    private final View view;
    private final TextViewFont titleTextView;
    private final TextViewFont displayValueTextView;
    private final TextViewFont tierTextView;

    public TCFRStatusBarView(View view) {
        this.view = view;
        titleTextView = view.findViewById(R.id.title_text_view);
        displayValueTextView = view.findViewById(R.id.display_value_text_View);
        tierTextView = view.findViewById(R.id.tier_text_view);
    }

    public void setupUI(TCFRInfo mTcfrInfo) {
        if (mTcfrInfo.getStatusTier().getTitle() == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mTcfrInfo.getStatusTier().getTitle());
        }
        if (mTcfrInfo.getStatusTier().getNextTier().getTitle() == null) {
            tierTextView.setVisibility(View.GONE);
        } else {
            tierTextView.setVisibility(View.VISIBLE);
            tierTextView.setText(mTcfrInfo.getStatusTier().getNextTier().getTitle());
            tierTextView.setTextColor(mTcfrInfo.getStatusTier().getNextTier().getColor(view.getContext()).getColor());
        }
        if (mTcfrInfo.getStatusTier().getValue() == null || mTcfrInfo.getStatusTier().getMaxValue() == null) {
            displayValueTextView.setVisibility(View.GONE);
        } else {
            displayValueTextView.setVisibility(View.VISIBLE);
            // %d needs integer arguments; for example, value 3 and maximum 5 give "3/5".
            String text = String.format("%d/%d", mTcfrInfo.getStatusTier().getValue(), mTcfrInfo.getStatusTier().getMaxValue());
            Spannable span = new SpannableString(text);
            if (!text.isEmpty() && text.contains("/")) {
                // Sizes are in dip because of the true flag. In "3/5", the numerator [0, 1) is 24
                // dip, and the slash and denominator [1, 3) are 16 dip.
                span.setSpan(new AbsoluteSizeSpan(24, true), 0, text.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(16, true), text.indexOf("/"), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The text is set only inside this branch, after both size spans are in place.
                displayValueTextView.setText(span);
            }
        }
    }
}
