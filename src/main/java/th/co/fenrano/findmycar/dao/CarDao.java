/*
 * Gson model of the car-list response: a result code, a message, a title and the list of
 * CarDataDao under "data". The same object is stored in UserDataPreferences, and
 * BaseFragment.getCarList returns its list.
 */
package th.co.fenrano.findmycar.dao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CarDao {

    @SerializedName("message")
    private
    String message;

    @SerializedName("resultCode")
    private
    String resultCode;

    @SerializedName("data")
    private
    ArrayList<CarDataDao> data;

    @SerializedName("messageTitle")
    private
    String messageTitle;


    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CarDataDao> getData() {
        return data;
    }

    /**
     * Lets callers replace the list, for example before saving a changed list back with saveCar.
     */
    public void setData(ArrayList<CarDataDao> data) {
        this.data = data;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
