/*
 * A dialog that shows the view_tconnect layout on a transparent window and forwards taps on its
 * two text actions to a TConnectHandler that holds this dialog. The content is set in onCreate, so
 * the lookups in initInstances only work after that.
 */
package th.co.fenrano.findmycar.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.view.handler.TConnectHandler;

public class TConnectView extends Dialog {

    /**
     * Created during field initialization, so the handler receives this dialog before the
     * constructor body runs.
     */
    private TConnectHandler mHandler = new TConnectHandler(this);

    public TConnectView(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_tconnect, null, false));
        initInstances();
    }

    private void initInstances() {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.tvSendLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onSend();
            }
        });

        findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onCopy();
            }
        });
    }
}
