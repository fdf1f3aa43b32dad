/*
 * A DialogFragment that shows an alert with the car-location error title and message and a single
 * OK button. GeofenceFragment creates it non-cancelable and shows it when the view model reports a
 * location outside Thailand.
 */
package th.co.fenrano.findmycar.geofence;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import th.co.fenrano.findmycar.R;

public class CarLocationErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.car_location_error_title)
                .setMessage(R.string.car_location_error_message)
                .setPositiveButton(R.string.ok, getOnPositiveClickListener())
                .create();
    }

    /**
     * The only way out of the dialog, since the fragment makes it non-cancelable.
     */
    private DialogInterface.OnClickListener getOnPositiveClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

}
