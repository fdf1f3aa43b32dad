package th.co.fenrano.findmycar.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.dao.nostra.ResultsItem;

/**
 * Keeps a list of strings and one ResultsItem in a ViewModel, so they outlive configuration
 * changes of the screen that owns it.
 */
public class CarViewModel extends ViewModel {
    private List<String> mListNostraCache;
    private ResultsItem nostra;

    public CarViewModel() {
        // The list starts empty rather than null.
        mListNostraCache = new ArrayList<>();
    }

    public void setListNostraCache(List<String> mListNostraCache) {
        // Replaces the reference without copying, so later changes to the caller's list show here
        // too.
        this.mListNostraCache = mListNostraCache;
    }

    public List<String> getListNostraCache() {
        return this.mListNostraCache;
    }

    public ResultsItem getNostra() {
        return nostra;
    }

    public void setNostra(ResultsItem nostra) {
        this.nostra = nostra;
    }
}
