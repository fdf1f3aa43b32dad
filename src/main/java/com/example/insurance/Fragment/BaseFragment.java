/*
 * Gives fragments shared helpers for insurance screens. These include a dialog when an insurance
 * has expired, a confirm-and-call flow for renewing, and error alerts chosen by exception type or
 * HTTP code. There are also a network check, image loading from a file path, and a date picker
 * that writes the chosen date into a TextView. The expiry dialog leads into the call flow through
 * its call button, and it reports its outcome to the caller's EditClickListener. Every dialog
 * helper except checkDateExpire first returns quietly when the fragment has no context.
 */
package com.example.insurance.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.insurance.Model.Insurance;
import com.example.insurance.R;
import com.example.insurance.Utils.DialogUtils;
import com.example.insurance.Utils.FuncDialog;
import com.example.insurance.Utils.FuncDialogOK;
import com.example.insurance.Utils.LocaleUtils;
import com.example.insurance.Utils.NoInternetDialogFragment;
import com.example.insurance.Utils.PhoneUtils;
import com.example.insurance.Utils.TimeConvert;

import java.io.File;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.HttpException;

public class BaseFragment extends Fragment {

    /**
     * onCheckExpire reports whether a non-temporary insurance has expired. onClickEditOnDialog
     * fires when the user chooses the edit button in the expiry dialog.
     */
    public interface EditClickListener {
        void onClickEditOnDialog();
        void onCheckExpire(boolean isExpire);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initInstances is a hook for subclasses and runs after the platform onCreate. In
        // subclasses that read their arguments after calling super, as BrokerFragment does, it
        // runs before those arguments are available.
        initInstances();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initInstances() {
        Context mCtx = getContext();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    protected void checkDateExpire(Insurance data, Context context,String canOpen,EditClickListener dialogClickListener) throws ParseException {
        // Temporary insurance returns at once, without calling either listener method.
        if (data.isTemporary()) return;

        // An insurance counts as expired when the current time is not before the expiry time after
        // conversion to local time. An expiry equal to the current instant therefore counts as
        // expired. A ParseException from the conversion propagates to the caller.
        boolean isApp = !Calendar.getInstance().getTime().before(TimeConvert.getDatetimeUTCToTimeLocal(data.getExpireDate()));

        if (isApp) {
            Location mCurrentLocation = new Location("");
            // The listener learns of the expiry before the dialog is built and shown.
            dialogClickListener.onCheckExpire(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage(getResources().getString(R.string.insurance_expire));
            builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });


            builder.setNegativeButton(getResources().getString(R.string.call_dealer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // An empty telephone number becomes null, which makes showDialogCallToRenew
                    // show the "cannot find number" message instead of offering a call.
                    showDialogCallToRenew(data.getTelNo().isEmpty() ? null : data.getTelNo());
                }
            });

            builder.setNeutralButton(getResources().getString(R.string.edit_insurance), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogClickListener.onClickEditOnDialog();
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();

            // The message view can only be found once the dialog is shown, so centring happens in
            // the show listener. The null check covers layouts without a standard message view.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView textView = ((AlertDialog) dialog).findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        textView.setGravity(Gravity.CENTER);
                    }
                }
            });


            dialog.show();
        } else {
            dialogClickListener.onCheckExpire(false);
        }
    }

    /**
     * A non-null number is shown formatted in a confirm dialog. Confirming starts an ACTION_CALL
     * intent with a "tel:" URI built from the raw number. Any exception from startActivity is
     * caught and shown as the "cannot find number" message.
     */
    protected void showDialogCallToRenew(String telNo) {
        if (getContext() == null) return;
        if (telNo != null) {
            DialogUtils.showDialogConfirm(requireContext(), PhoneUtils.toPhoneNumberFormat(telNo), new FuncDialog() {
                @SuppressLint("MissingPermission")
                @Override
                public void onPositive() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + telNo));
                        startActivity(intent);
                    } catch (Exception e) {
                        DialogUtils.showDialogOk(getContext(), getResources().getString(R.string.can_not_find_number), () -> {
                        });
                    }

                }

                @Override
                public void onNegative() {

                }
            }, getResources().getString(R.string.call));
        } else {
            DialogUtils.showDialogOk(getContext(), getResources().getString(R.string.can_not_find_number), new FuncDialogOK() {
                @Override
                public void onOK() {
                }
            });
        }
    }


    public String getLocalCode() {
        return LocaleUtils.getInstance().getLocalCode();
    }

    protected void showPicFromPath(String filePath, ImageView imageView) {
        File imgFile = new File(filePath);
        // A missing file leaves the ImageView's current image unchanged.
        if (imgFile.exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            imageView.setImageBitmap(myBitmap);
        }
    }

    /**
     * UnknownHostException opens the no-internet dialog. HttpException shows its status code.
     * Anything else is shown as code 0.
     */
    public void alert(Throwable e) {
        if (e instanceof UnknownHostException) {
            new NoInternetDialogFragment().show(getChildFragmentManager(), null);
        } else if (e instanceof HttpException) {
            alert(((HttpException) e).code());
        } else {
            alert(0);
        }
    }

    public void alert(int code) {
        if (getContext() == null)
            return;
        // Code 0 fills the message format with "-", while 404 fills it with "404". The message
        // goes into the dialog title, and the body is left empty.
        String msg = String.format(getResources().getString(R.string.simple_error_message), code == 0 ? "-" : String.valueOf(code));
        new AlertDialog.Builder(getContext())
                .setTitle(msg)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void alert(String message) {
        if (getContext() == null)
            return;
        new AlertDialog.Builder(getContext())
                .setTitle(message)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    protected void showInternetLost(TextView tvInternetLost) {
        tvInternetLost.setVisibility(View.VISIBLE);
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The device counts as connected only when there is an active network and it reports being
        // connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    protected void pickDatePicker(TextView tvInsuraeStartDate, Context context) {

        // The picker opens on today's year, month and day.
        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // The "MMM" pattern gives the month's short name in the default locale.
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                // keep the day valid so setting a shorter month does not roll over
                c.set(Calendar.DAY_OF_MONTH, 1);
                // The month index from the picker is zero-based, so 0 formats as the first month's
                // short name.
                c.set(Calendar.MONTH, month);
                String month_name = month_date.format(c.getTime());
                // The text reads day, short month name, then year, with the day and year not
                // zero-padded.
                tvInsuraeStartDate.setText(dayOfMonth + " " + month_name + " " + year);
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();

    }
}
