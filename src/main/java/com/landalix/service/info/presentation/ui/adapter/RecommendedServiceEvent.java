/*
 * Callback for a tap on a recommended-service row's radio button.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.view.View;

public interface RecommendedServiceEvent {
    void onRadioChanged(View v,int position);
}
