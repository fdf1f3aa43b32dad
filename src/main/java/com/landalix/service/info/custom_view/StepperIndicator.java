package com.landalix.service.info.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the steps of a job in a row: steps before the current one are done, the current step
 * (one-based) is highlighted, later steps are greyed. Done steps get a check mark when
 * setShowDoneIcon(true).
 */
public class StepperIndicator extends LinearLayout {

    private CharSequence[] labels = new CharSequence[0];
    private int currentStep;
    private boolean showDoneIcon = true;
    private boolean showLabels;

    public StepperIndicator(Context context) {
        super(context);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(CharSequence[] labels) {
        this.labels = labels;
        refresh();
    }

    public void showLabels(boolean show) {
        showLabels = show;
        refresh();
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        refresh();
    }

    public void setShowDoneIcon(boolean show) {
        showDoneIcon = show;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            int step = i + 1;
            TextView view = new TextView(getContext());
            String mark = step < currentStep && showDoneIcon ? "\u2713" : String.valueOf(step);
            view.setText(showLabels ? mark + " " + labels[i] : mark);
            view.setTextColor(step == currentStep ? Color.rgb(0, 120, 215) : step < currentStep ? Color.DKGRAY : Color.LTGRAY);
            view.setSelected(step == currentStep);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
