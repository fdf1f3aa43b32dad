package th.co.fenrano.findmycar.fragment.param;

import android.widget.ListView;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import th.co.fenrano.findmycar.adapter.InstructionAdapter;
import th.co.fenrano.findmycar.dao.InstructionDao;

/** The type Instruct param. */
public class InstructParam {

    /** The Live data of declare list of declared type InstructionDao object. */
    private MutableLiveData<List<InstructionDao>> list = new MutableLiveData<>();

    /**
     * Gets the value of list.
     *
     * @return The Live data of declare list of declared type InstructionDao object.
     */
    public MutableLiveData<List<InstructionDao>> getList() {
        return list;
    }

    /**
     * Sets the value of list.
     *
     * @param value The list of instruction dao.
     */
    public void setList(List<InstructionDao> value) {
        // Call on the main thread; the list reference is stored as given.
        list.setValue(value);
    }

    /**
     * The User Data Binding of set item to list.
     *
     * @param listView The ListView object.
     * @param list The list of instruction dao.
     */
    public static void setItem(ListView listView, List<InstructionDao> list) {
        // Each list change builds a new InstructionAdapter and replaces the old one rather than
        // updating it.
        listView.setAdapter(new InstructionAdapter(list));
    }
}
