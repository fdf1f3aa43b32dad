/*
 * Adds no behaviour to NestedScrollView: both constructors pass straight through, the two-argument
 * one being the constructor that layout inflation calls.
 */
package com.landalix.service.info.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The history screen's scroll container.
 */
public class StickyNestedScrollView extends NestedScrollView {

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
