package th.co.fenrano.findmycar.fragment.param;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import th.co.fenrano.findmycar.dao.CarDataDao;

/** The type Car list param. */
public class CarListParam {

    /** The Live data of declare boolean type. */
    public MutableLiveData<Boolean> isExpand = new MutableLiveData<>();
    /** The Live data of declare array type. */
    public MutableLiveData<ArrayList<CarDataDao>> carList = new MutableLiveData<>();
    /** The Live data of declare boolean type. */
    public MutableLiveData<Boolean> isError = new MutableLiveData<>();

    /** Instantiates a new Car list param. */
    public CarListParam() {
        // Starts expanded with no error, so bindings see non-null values before data loads;
        // carList stays null until setCarList.
        isExpand.setValue(true);
        isError.setValue(false);
    }

    /**
     * Set expand.
     *
     * @param value The boolean type.
     */
    public void setExpand(boolean value) {
        isExpand.setValue(value);
    }

    /**
     * Set car list.
     *
     * @param value The array type.
     */
    public void setCarList(ArrayList<CarDataDao> value) {
        // LiveData.setValue must run on the main thread, as for every setter here.
        carList.setValue(value);
    }

    /**
     * Set error.
     *
     * @param value The boolean type.
     */
    public void setError(boolean value) {
        isError.setValue(value);
    }
}
