/*
 * Builds an alert dialog from a custom inflated layout in place of the platform's title, message
 * and buttons. The overridden setters write straight into that layout's views and record the
 * button listeners, and create() hides unused buttons before passing the layout to setView. Button
 * setters must therefore run before create(), since visibility is decided there. Clicks on the
 * custom buttons go through onClick, which forwards to the stored listener along with the dialog
 * built by create().
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import th.co.fenrano.findmycar.R;

public class FmcDialog extends AlertDialog.Builder implements View.OnClickListener {
    private TextView title;
    private TextView message;
    private View parent;

    private TextView buttonL;
    private TextView buttonR;
    private View mid;


    private DialogInterface.OnClickListener leftCall;
    private DialogInterface.OnClickListener rightCall;


    /**
     * Set by the button setters; create() reads both flags to decide which button, together with
     * the mid view, to hide.
     */
    boolean hasLeft = false;
    boolean hasRight = false;


    /**
     * Assigned only in create(); this is the DialogInterface handed to the button listeners.
     */
    private AlertDialog dialog;

    public FmcDialog(Context context) {
        super(context);
        init(context);
    }

    public FmcDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c){
        LayoutInflater factory = LayoutInflater.from(c);
        // Inflated with no parent; create() attaches it to the dialog later through setView.
        parent = factory.inflate(R.layout.fmc_dialog_warning, null);
        title = parent.findViewById(R.id.fcm_dialog_title);
        message = parent.findViewById(R.id.fcm_dialog_message);

        buttonL = parent.findViewById(R.id.fmc_dialog_buttonL);
        buttonR = parent.findViewById(R.id.fmc_dialog_buttonR);
        buttonL.setOnClickListener(this);
        buttonR.setOnClickListener(this);
        mid = parent.findViewById(R.id.fmc_mid);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        title.setText(titleId);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        message.setText(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Positive maps to the right-hand button. The listener is stored here and not passed to
        // the base builder, so the builder itself holds no buttons.
        buttonR.setText(textId);
        rightCall = listener;
        hasRight = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        buttonR.setText(text);
        rightCall = listener;
        hasRight = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        buttonL.setText(textId);
        leftCall = listener;
        hasLeft = true;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        buttonL.setText(text);
        leftCall = listener;
        hasLeft = true;
        return this;
    }

    @Override
    public AlertDialog create() {
        // With exactly one button set, the other button and mid are hidden. With both or neither
        // set, nothing is hidden.
        if (hasLeft && !hasRight) {
            buttonR.setVisibility(View.GONE);
            mid.setVisibility(View.GONE);
        }
        if (hasRight && !hasLeft) {
            buttonL.setVisibility(View.GONE);
            mid.setVisibility(View.GONE);
        }
        setView(parent);

        dialog = super.create();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing here dismisses the dialog; a listener that should close it must call dismiss on
        // the dialog it receives.
        int id = v.getId();
        // Left button reports 0, right button reports 1
        if (id == R.id.fmc_dialog_buttonL) {
            if (leftCall != null) leftCall.onClick(dialog, 0);
        } else if (id == R.id.fmc_dialog_buttonR) {
            if (rightCall != null) rightCall.onClick(dialog, 1);
        }
    }
}
