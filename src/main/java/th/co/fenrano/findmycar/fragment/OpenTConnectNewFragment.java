/*
 * Shows a two-button prompt and reports taps to the host activity: OK calls onOpenTConnectApp and
 * cancel calls onCancel. The host must implement OpenTConnectNewCallback, which is checked when
 * the fragment attaches.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import th.co.fenrano.findmycar.R;

public class OpenTConnectNewFragment extends Fragment {

    private OpenTConnectNewCallback mCallback;
    private Button mBtnOk, mBtnCancel;

    public static OpenTConnectNewFragment newInstance() {
        return new OpenTConnectNewFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the interface fails at attach with a ClassCastException whose message
        // names the host.
        try {
            mCallback = (OpenTConnectNewCallback) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OpenTConnectNewCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_t_connect_new, container, false);
        // Buttons are looked up and wired each time a view is created.
        initView(view);

        return view;
    }

    private void initView(View view) {
        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);

        setupOK();
        setupCancel();
    }

    private void setupOK() {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap does nothing.
                if(mCallback != null) {
                    mCallback.onOpenTConnectApp();
                }
            }
        });
    }

    private void setupCancel() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    /**
     * Implemented by the host activity; both methods are called from button clicks on the main
     * thread.
     */
    public interface OpenTConnectNewCallback {
        void onCancel();
        void onOpenTConnectApp();
    }
}
