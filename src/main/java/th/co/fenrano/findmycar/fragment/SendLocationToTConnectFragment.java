/*
 * Shows a two-button prompt from fragment_send_location_to_t_connect and passes OK and cancel taps
 * to a SendLocationToTConnectHandler created along with each new view.
 */
package th.co.fenrano.findmycar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.fragment.handler.SendLocationToTConnectHandler;

public class SendLocationToTConnectFragment extends Fragment {

    public static SendLocationToTConnectFragment newInstance() {
        return new SendLocationToTConnectFragment();
    }

    private SendLocationToTConnectHandler mHandler;
    /**
     * Holds the buttons found in the inflated layout.
     */
    private ContentView mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_location_to_t_connect, container, false);

        mContent = new ContentView(view);
        mHandler = new SendLocationToTConnectHandler();

        // Runs after mContent and mHandler are set, since the click listeners use both.
        initInstances();

        return view;
    }

    private void initInstances() {
        mContent.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler's onOk is called on every tap, with no busy or repeat check here.
                mHandler.onOk();
            }
        });

        mContent.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onCancel();
            }
        });
    }

    /**
     * Holder that looks up both buttons once, when the view is inflated.
     */
    class ContentView {
        Button btnOk, btnCancel;

        public ContentView(View view) {
            btnOk = (Button) view.findViewById(R.id.btnOk);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
        }
    }
}
