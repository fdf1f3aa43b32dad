package th.co.fenrano.findmycar.fragment.handler;

import android.view.View;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.OpenDetailEvent;

/** The type Car list handler. */
public class CarListHandler {

    /**
     * Event handler onCarSelect.
     *
     * @param adapterView The adapter view where the selection happened.
     * @param view The view in list of choice.
     * @param position The position in list of choice.
     * @param id The id in list of choice.
     */
    public void onCarSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the list position is forwarded; the view and row id are ignored, so receivers must
        // index the list in the same order.
        EventBus.getDefault().post(new OpenDetailEvent(position));
    }
}
