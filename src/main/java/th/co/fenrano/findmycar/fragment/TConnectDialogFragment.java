/*
 * Shows a transparent, untitled dialog with two choices, send location and copy location, each
 * reported to the host activity before the dialog closes. Send passes along the car position taken
 * from the arguments; copy takes no position. The host must implement TConnectCallback, which is
 * checked when the fragment attaches.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import th.co.fenrano.findmycar.R;

public class TConnectDialogFragment extends DialogFragment {

    private TConnectCallback mCallback;
    private TextView mTvSendLocation, mTvCopyLocation;
    /**
     * Stays 0 when the fragment is created without a position.
     */
    private int mPosition;

    public static TConnectDialogFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        TConnectDialogFragment fragment = new TConnectDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves the arguments unset, so a later send tap reports position 0.
     */
    public static TConnectDialogFragment newInstance() {
        return new TConnectDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (TConnectCallback) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TConnectCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog is built, so the no-title transparent style is
        // applied to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogFragmentTransparent);

        initInstances();
    }

    private void initInstances() {
        initArgs();
    }

    private void initArgs() {
        // newInstance() without a position sets no arguments
        if(getArguments() != null) {
            mPosition = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_tconnect_new, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mTvSendLocation = (TextView) view.findViewById(R.id.tvSendLocation);
        mTvCopyLocation = (TextView) view.findViewById(R.id.tvCopyLocation);

        setupSendLocation();
        setupCopyLocation();
    }

    private void setupSendLocation() {
        mTvSendLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no host callback the tap does nothing and the dialog stays open; otherwise
                // the host is told first and the dialog then closes.
                if(mCallback != null) {
                    mCallback.onSendLocation(mPosition);
                    dismiss();
                }
            }
        });
    }

    private void setupCopyLocation() {
        mTvCopyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy needs no position, so it works the same whichever newInstance created the
                // dialog.
                if(mCallback != null) {
                    mCallback.onCopyLocation();
                    dismiss();
                }
            }
        });
    }

    /**
     * Host contract, checked in onAttach.
     */
    public interface TConnectCallback {
        void onCopyLocation();
        void onSendLocation(int position);
    }
}
