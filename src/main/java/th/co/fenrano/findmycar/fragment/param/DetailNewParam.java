package th.co.fenrano.findmycar.fragment.param;

import androidx.lifecycle.MutableLiveData;

/** The type Detail new param. */
public class DetailNewParam {

    /** The boolean type. */
    private boolean mgps = true;
    /** The Live data of declare boolean type. */
    public MutableLiveData<Boolean> gpsSignal = new MutableLiveData<>();

    /** The boolean type. */
    private boolean dataLost;
    /** The Live data of declare boolean type. */
    public MutableLiveData<Boolean> lost = new MutableLiveData<>();
    /** The Live data of declare string type. */
    public MutableLiveData<String> lostText = new MutableLiveData<>();

    /** The Live data of declare string type. */
    public MutableLiveData<String> statusCode = new MutableLiveData<>();

    /**
     * Sets status code.
     *
     * @param value The string of status code.
     */
    public void setStatusCode(String value) {
        statusCode.setValue(value);
    }

    /**
     * Sets lost text.
     *
     * @param value The string of text.
     */
    public void setLostText(String value) {
        lostText.setValue(value);
        // lost is true only while data is lost and the text is non-empty. It uses dataLost as it
        // stands at this call; setDataLost does not refresh it.
        lost.setValue(dataLost && !"".equals(value));
    }

    /**
     * Sets data lost.
     *
     * @param value The boolean of data lost.
     */
    public void setDataLost(boolean value) {
        dataLost = value;
        // The signal shows only when data is not lost and the last GPS flag is true; mgps starts
        // true.
        gpsSignal.setValue(!dataLost && mgps);
    }

    /**
     * Sets gps signal.
     *
     * @param value The boolean of gps signal.
     */
    public void setGpsSignal(boolean value) {
        mgps = value;
        gpsSignal.setValue(!dataLost && mgps);
    }
}
