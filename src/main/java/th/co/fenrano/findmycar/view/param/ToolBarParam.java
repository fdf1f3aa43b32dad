package th.co.fenrano.findmycar.view.param;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds toolbar state in public LiveData fields that ToolBarView observes, and each setter wraps
 * setValue. The constructor gives every field a value, so observers receive defaults on
 * registration.
 */
public class ToolBarParam {
    public MutableLiveData<Boolean> isBg;
    public MutableLiveData<Boolean> isBack;
    public MutableLiveData<String> textBack;
    public MutableLiveData<String> title;
    public MutableLiveData<Boolean> isLogout;

    public ToolBarParam() {
        isBg = new MutableLiveData<>();
        isBack = new MutableLiveData<>();
        textBack = new MutableLiveData<>();
        title = new MutableLiveData<>();
        isLogout = new MutableLiveData<>();

        // Defaults: no background, back shown with help hidden, empty back text and title, and
        // logout hidden.
        isBg.setValue(false);
        isBack.setValue(true);
        textBack.setValue("");
        title.setValue("");
        isLogout.setValue(false);
    }

    public void setBg(boolean bg) {
        isBg.setValue(bg);
    }

    public void setBack(boolean isBack) {
        this.isBack.setValue(isBack);
    }

    public void setTextBack(String textBack) {
        this.textBack.setValue(textBack);
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public void setLogout(boolean logout) {
        isLogout.setValue(logout);
    }
}
