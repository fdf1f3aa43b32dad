/*
 * Fills a vehicle program card from a VehicleInfo. The constructor looks up the card's views once
 * and hooks the given listener to the condition button only. setupUI can then be called for each
 * new VehicleInfo: it hides the reward section when there is no program, or styles it by whether
 * the customer has accepted.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleProgram;

public class VehicleProgramView {
    private TextViewFont mTxtFrequencyRewardTitle;
    private TextViewFont mTxtFrequencyRewardDecs;
    private ConstraintLayout mViewFrequencyReward;
    private ConstraintLayout mViewButtonCondition;
    private ButtonFont mBtnCondition;
    private ImageView mBadgeCustomerStatus;
    private View view;

    public VehicleProgramView(View v, View.OnClickListener listener) {
        this.view = v;
        this.mTxtFrequencyRewardTitle = v.findViewById(R.id.txt_frequency_reward_title);
        this.mTxtFrequencyRewardDecs = v.findViewById(R.id.txt_frequency_reward_decs);
        this.mBtnCondition = v.findViewById(R.id.btn_condition);
        this.mBadgeCustomerStatus = v.findViewById(R.id.badge_customer_status);
        this.mViewButtonCondition = v.findViewById(R.id.view_button_condition);
        this.mViewFrequencyReward = v.findViewById(R.id.view_frequency_reward);
        this.mBtnCondition.setOnClickListener(listener);
    }

    /**
     * vehicleInfo must not be null, as its program is read without a check.
     */
    public void setupUI(VehicleInfo vehicleInfo) {
        VehicleProgram vehicleProgram = vehicleInfo.getVehicleProgram();
        // Only the section is hidden here; the texts, badge and button keep whatever a previous
        // call set.
        if(vehicleProgram == null){
            this.mViewFrequencyReward.setVisibility(View.GONE);
        }else {
            this.mViewFrequencyReward.setVisibility(View.VISIBLE);
            this.mTxtFrequencyRewardTitle.setText(vehicleProgram.getName());
            // If accepted, the badge is hidden, the text reads accepted in green and the button is
            // grey; otherwise the badge shows, the text asks for acceptance in black, and the
            // button turns yellow.
            if (vehicleProgram.getCustomerStatus()) {
                this.mBadgeCustomerStatus.setVisibility(View.GONE);
                this.mTxtFrequencyRewardDecs.setText(view.getResources().getString(R.string.accepted));
                this.mTxtFrequencyRewardDecs.setTextColor(view.getResources().getColor(R.color.greenVehicleProgram));
                this.mBtnCondition.setBackground(view.getResources().getDrawable(R.drawable.bg_btn_condition_grey));
            } else {
                this.mTxtFrequencyRewardDecs.setText(R.string.please_accept_condition);
                this.mBadgeCustomerStatus.setVisibility(View.VISIBLE);
                this.mTxtFrequencyRewardDecs.setTextColor(view.getResources().getColor(R.color.text_black));
                this.mBtnCondition.setBackground(view.getResources().getDrawable(R.drawable.bg_btn_condition_yellow));
            }
        }
    }
}
