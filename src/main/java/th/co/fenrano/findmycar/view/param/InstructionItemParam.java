package th.co.fenrano.findmycar.view.param;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds one instruction item's name as an Integer in LiveData for a layout to observe. It has no
 * value until setName runs.
 */
public class InstructionItemParam {
    private MutableLiveData<Integer> name;

    public InstructionItemParam() {
        name = new MutableLiveData<>();
    }

    public MutableLiveData<Integer> getName() {
        return name;
    }

    public void setName(int name) {
        this.name.setValue(name);
    }
}
