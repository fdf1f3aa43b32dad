package th.co.fenrano.findmycar.fragment.param;

import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import th.co.fenrano.findmycar.R;

/** The type Forgot pass param. */
public class ForgotPassParam {

    /** The Live data of declare string type. */
    private MutableLiveData<String> mobile = new MutableLiveData<>();
    /**
     * The Live data of declare string type.
     */
    private MutableLiveData<String> otp = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    private MutableLiveData<Boolean> showOTP = new MutableLiveData<>();

    /** The Map of string and integer. */
    private Map<String, Integer> oldMobileMap = new HashMap<>();

    /** Instantiates a new Forgot pass param. */
    public ForgotPassParam() {
        mobile.setValue("");
        otp.setValue("");
        showOTP.setValue(false);
    }

    /**
     * Gets the value of real mobile.
     *
     * @return The value of real mobile.
     */
    public String getRealMobile(String value) {
        try {
            // Strips the dashes added for display, e.g. "123-456-7890" becomes "1234567890". A
            // null input is returned as null.
            value = value.replace("-", "");
        } catch (NullPointerException e) {
            return value;
        }

        return value;
    }

    /**
     * Gets the value of real mobile.
     *
     * @return The value of real mobile.
     */
    public String getRealMobile() {
        return getRealMobile(mobile.getValue());
    }

    /**
     * Gets the value of format mobile.
     *
     * @return The value of format mobile.
     */
    private String getFormatMobile(String editable) {
        // Inserts dashes after the third and sixth digits: "1234567890" becomes "123-456-7890" and
        // "12345" becomes "123-45". Input needs at least three characters.
        int length = editable.length();
        String value;

        if (length > 6) {
            value =
                    editable.substring(0, 3)
                            + "-"
                            + editable.substring(3, 6)
                            + "-"
                            + editable.substring(6, length);
        } else {
            value = editable.substring(0, 3) + "-" + editable.substring(3, length);
        }

        return value;
    }

    /** The integer of count send otp. */
    public int getCountSendOTP() {
        try {
            // Send counts are keyed by the number without dashes. Unboxing a missing entry throws
            // NullPointerException, which is caught here to mean zero sends.
            return oldMobileMap.get(getRealMobile(mobile.getValue()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /** Put mobile send otp. */
    public void putMobileSendOTP() {
        // Increments the send count for the current number, so the first send stores 1.
        oldMobileMap.put(getRealMobile(), getCountSendOTP() + 1);
    }

    /**
     * Gets mobile change.
     *
     * @return The live data of declare string type.
     */
    public MutableLiveData<String> getMobileChange() {
        return mobile;
    }

    /**
     * Gets the value of mobile.
     *
     * @return The access the value of mobile.
     */
    public String getMobile() {
        // Returns the dashed form only when the stripped number has more than three digits; a null
        // value is returned unchanged.
        String value = mobile.getValue();
        String realValue = getRealMobile(value);

        try {
            if (!value.isEmpty() && realValue.length() > 3) value = getFormatMobile(realValue);
        } catch (NullPointerException e) {
            return value;
        }

        return value;
    }

    /**
     * Sets the value of mobile.
     *
     * @param value The string of value.
     */
    public void setMobile(String value) {
        if (value != null) {
            String real = getRealMobile(value);
            // Stores only the undashed number, and skips unchanged values so observers and the
            // two-way binding are not notified again.
            if (mobile.getValue() != null && mobile.getValue().contentEquals(real)) return;
            mobile.setValue(real);
        }
    }

    /**
     * Gets otp.
     *
     * @return The value of otp.
     */
    public MutableLiveData<String> getOtp() {
        return otp;
    }

    /**
     * Sets otp.
     *
     * @param value The string of value.
     */
    public void setOtp(String value) {
        // Unchanged values are skipped, as in setMobile.
        if (otp.getValue() != null && otp.getValue().contentEquals(value)) return;
        otp.setValue(value);
    }

    /**
     * Is show otp.
     *
     * @return The value of boolean.
     */
    public MutableLiveData<Boolean> isShowOTP() {
        return showOTP;
    }

    /**
     * Sets show otp.
     *
     * @param value The boolean of value.
     */
    public void setShowOTP(boolean value) {
        showOTP.setValue(value);
    }

    /** Gets old mobile map. */
    public Map<String, Integer> getOldMobileMap() {
        return oldMobileMap;
    }

    /**
     * The User Data Binding of set otp button.
     *
     * @param button The button object of request otp.
     * @param mobile The string of mobile.
     * @param oldMobileMap The Map of string and integer of old mobiles.
     * @param superParam The ForgotPassParam object whose OTP state is reset.
     */
    public static void setBtnOtp(
            Button button,
            String mobile,
            Map<String, Integer> oldMobileMap,
            ForgotPassParam superParam) {
        // Every time the bound values change, the label resets and the OTP is hidden and cleared
        // before the button is re-evaluated.
        button.setText(R.string.request_otp);
        superParam.setShowOTP(false);
        superParam.setOtp("");

        try {
            // Twelve characters is a ten-digit number with two dashes, e.g. "123-456-7890". A null
            // mobile lands in the catch and also disables the button.
            if (mobile.length() == 12) {
                button.setBackgroundResource(R.drawable.btn_otp);
                button.setEnabled(true);
            } else {
                button.setBackgroundResource(R.drawable.btn_otp_disable);
                button.setEnabled(false);

                return;
            }
        } catch (NullPointerException e) {
            button.setBackgroundResource(R.drawable.btn_otp_disable);
            button.setEnabled(false);

            return;
        }

        try {
            int largeThen = 0;
            // The button is relabelled as re-send once this number has at least one send. A number
            // never sent has no entry, and the NullPointerException from unboxing is ignored.
            if (oldMobileMap.get(mobile.replace("-", "")) > largeThen) {
                button.setText(R.string.re_send_otp);
            }
        } catch (NullPointerException e) {
            // NOP
        }
    }

    /**
     * The User Data Binding of set submit button.
     *
     * @param button The button object of submit.
     * @param otp The string of otp.
     */
    public static void setBtnSubmit(Button button, String otp) {
        try {
            // Submit is enabled only for exactly six characters; null also disables it.
            if (otp.length() != 6) {
                button.setBackgroundResource(R.drawable.btn_default_disable);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.btn_default);
                button.setEnabled(true);
            }
        } catch (NullPointerException e) {
            button.setBackgroundResource(R.drawable.btn_default_disable);
            button.setEnabled(false);
        }
    }

    /**
     * The User Data Binding of set cursor to the end of the text.
     *
     * @param editText The editText object.
     * @param text The current text.
     */
    public static void setCurToLastText(EditText editText, String text) {
        if (text != null) {
            int index = text.length();
            // Keeps the cursor at the end when the bound text is replaced, e.g. by the dashed
            // form; empty text is left alone.
            if (index > 0) {
                editText.setSelection(index);
            }
        }
    }
}
