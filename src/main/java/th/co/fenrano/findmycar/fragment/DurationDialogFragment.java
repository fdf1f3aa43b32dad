/*
 * Shows a dialog with two number spinners, hours 0 to 24 and minutes 0 to 60, and reports the
 * chosen span in seconds to the host context. onAttach requires the host to implement
 * DurationCallback. onCreateView builds both adapters first, then binds them to the spinners and
 * wires the two buttons. Choose converts the selection and calls back unless both values are zero;
 * cancel only closes the dialog.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.findmycar.R;

/**
 * A {@link DialogFragment} for choose duration time.
 */
public class DurationDialogFragment extends DialogFragment {

    /**
     * Host context, cast in onAttach. onAttach runs before onCreateView, so this is set by the
     * time the choose listener can fire.
     */
    private DurationCallback mCallback;

    /**
     * Built in initInstances, which runs before initView, so setupHour and setupMin always have an
     * adapter to attach.
     */
    private ArrayAdapter<Integer> mHourAdapter;
    private ArrayAdapter<Integer> mMinAdapter;

    private Spinner mSnHour;
    private Spinner mSnMin;

    private Button mBtnChoose;
    private Button mBtnCancel;

    public static DurationDialogFragment newInstance() {
        return new DurationDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the callback fails here at attach time, with a
            // message naming the context, instead of failing later on a click.
            mCallback = (DurationCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                + " must implement DurationCallback");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_duration_dialog, container, false);

        initInstances();
        initView(view);

        return view;
    }

    private void initInstances() {
        mHourAdapter = new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_dropdown_item,
            getListHour()
        );
        mMinAdapter = new ArrayAdapter<>(
            getActivity(),
            android.R.layout.simple_spinner_dropdown_item,
            getListMin()
        );
    }

    private void initView(View view) {
        mSnHour = (Spinner) view.findViewById(R.id.snHour);
        mSnMin = (Spinner) view.findViewById(R.id.snMin);
        mBtnChoose = (Button) view.findViewById(R.id.btnChoose);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);

        setupHour();
        setupMin();
        setupChoose();
        setupCancel();
    }

    private void setupHour() {
        mSnHour.setAdapter(mHourAdapter);
    }

    private void setupMin() {
        mSnMin.setAdapter(mMinAdapter);
    }

    private void setupChoose() {
        mBtnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    // The spinner items are the Integer values from getListHour and getListMin, so
                    // these casts hold. Position 0, the value 0, stays selected until the user
                    // changes it.
                    Integer hour = (Integer) mSnHour.getSelectedItem();
                    Integer min = (Integer) mSnMin.getSelectedItem();

                    // Choosing 0 h 0 min sends no callback, but the dialog still closes below.
                    if (hour != 0 || min != 0) {
                        // min * 3600L / 60L equals min * 60. For 1 h 30 min this gives 3600 + 1800
                        // = 5400 seconds. The long literals keep the arithmetic in long.
                        mCallback.onChooseDuration(hour * 3600L + min * 3600L / 60L);
                    }

                    dismiss();
                }
            }
        });
    }

    private void setupCancel() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private List<Integer> getListHour() {
        List<Integer> list = new ArrayList<>();

        // The bound is inclusive, giving 25 entries, 0 through 24.
        for (int i = 0; i <= 24; ++i) {
            list.add(i);
        }

        return list;
    }

    private List<Integer> getListMin() {
        List<Integer> list = new ArrayList<>();

        // The bound is inclusive, giving 61 entries, 0 through 60, so a full 60 minutes can be
        // picked.
        for (int i = 0; i <= 60; ++i) {
            list.add(i);
        }

        return list;
    }

    public interface DurationCallback {
        /**
         * Called when a non-zero duration has been chosen.
         * @param time chosen duration in seconds
         */
        void onChooseDuration(long time);
    }

}
