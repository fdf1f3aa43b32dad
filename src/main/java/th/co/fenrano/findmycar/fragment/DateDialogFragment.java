package th.co.fenrano.findmycar.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker dialog. The host must implement DateDialogCallback to receive the chosen date.
 */
public class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateDialogCallback mCallback;

    public DateDialogFragment() {
        // Required empty public constructor
    }

    public static DateDialogFragment newInstance() {
        return new DateDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (DateDialogCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DateDialogCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = null;
        // Nothing is built when there is no activity. Null is
        // then returned.
        if (getActivity() != null) {
            final Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH);
            final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            dialog = new DatePickerDialog(getActivity(), this, year, month, dayOfMonth);

            // Selectable range: tomorrow up to the end of the seventh day from today
            c.add(Calendar.DAY_OF_YEAR, 1);
            // For example, opened on the 10th at 14:30: the minimum becomes the 11th at 14:30 and
            // the maximum the 17th at 23:59:59.
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.add(Calendar.DAY_OF_YEAR, 6);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // This is midnight local time on the chosen day. Its millisecond part is 0, so dividing by
        // 1000 gives whole seconds.
        Calendar selectedDate = new GregorianCalendar(year, month, dayOfMonth);
        if (mCallback != null)
            mCallback.onDateSelect(selectedDate.getTimeInMillis() / 1000);
    }

    /**
     * Must be implemented by the activity that contains this fragment
     * to receive the selected date in seconds.
     */
    public interface DateDialogCallback {
        /**
         * timestamp is in seconds since the epoch, not milliseconds.
         */
        void onDateSelect(long timestamp);
    }
}
