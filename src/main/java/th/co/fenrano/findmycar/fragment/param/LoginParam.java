package th.co.fenrano.findmycar.fragment.param;

import android.widget.Button;

import androidx.lifecycle.MutableLiveData;

import th.co.fenrano.findmycar.R;

/** The type Login param. */
public class LoginParam {

    /** The Live data of declare string type. */
    private MutableLiveData<String> user = new MutableLiveData<>();
    /** The Live data of declare string type. */
    private MutableLiveData<String> pwd = new MutableLiveData<>();

    /** Instantiates a new Login param. */
    public LoginParam() {
        // Both start empty, so the button binding sees non-null strings and starts disabled.
        user.setValue("");
        pwd.setValue("");
    }

    /**
     * Gets user.
     *
     * @return The Live data of declare string type.
     */
    public MutableLiveData<String> getUser() {
        return user;
    }

    /**
     * Sets user.
     *
     * @param value The string of user.
     */
    public void setUser(String value) {
        // Skips unchanged values so observers and the two-way binding are not notified again;
        // value must not be null.
        if (user != null && value.contentEquals(user.getValue())) {
            return;
        }
        user.setValue(value);
    }

    /**
     * Gets pwd.
     *
     * @return The Live data of declare string type.
     */
    public MutableLiveData<String> getPwd() {
        return pwd;
    }

    /**
     * Sets pwd.
     *
     * @param value The string of pwd.
     */
    public void setPwd(String value) {
        // Unchanged values are skipped, as in setUser.
        if (pwd != null && value.contentEquals(pwd.getValue())) {
            return;
        }
        pwd.setValue(value);
    }

    /**
     * The User Data Binding of set background button.
     *
     * @param button The button object.
     * @param user The string of user.
     * @param pwd The string of pwd.
     */
    public static void setBackgroundButton(Button button, String user, String pwd) {
        try {
            // The button is enabled only when both fields have text; a null value lands in the
            // catch and disables it.
            if (user.isEmpty() || pwd.isEmpty()) {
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
}
