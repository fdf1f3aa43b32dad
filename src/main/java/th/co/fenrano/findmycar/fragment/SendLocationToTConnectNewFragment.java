/*
 * Asks the user to confirm sending a car's location and, on OK, sends it to the server by the
 * car's VIN, reporting the outcome to the host activity. The car is chosen by a position that
 * newInstance stores in the arguments and initInstances reads back, used as an index into
 * getCarList(). The result arrives on the main thread, where its result code selects success,
 * forced logout or an alert; an UnknownHostException shows a network dialog. The host must
 * implement SendLocationToTConnectNewCallback.
 */
package th.co.fenrano.findmycar.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import java.net.UnknownHostException;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseFragment;
import th.co.fenrano.findmycar.dao.CarDao;
import th.co.fenrano.findmycar.manager.HttpManager2;

public class SendLocationToTConnectNewFragment extends BaseFragment {

    private SendLocationToTConnectNewCallback mCallback;
    private Button mBtnOk, mBtnCancel;
    /**
     * Progress indicator shown while the send request runs.
     */
    private ContentLoadingProgressBar mLoad;

    /**
     * Index into getCarList() of the car whose location is sent.
     */
    private int mPosition;
    /**
     * The current send request; replaced on each OK tap.
     */
    private Subscription mTConnectEvent;

    /**
     * Stores position in the arguments under "position", which Android keeps if it recreates the
     * fragment.
     */
    public static SendLocationToTConnectNewFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        SendLocationToTConnectNewFragment fragment = new SendLocationToTConnectNewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallback = (SendLocationToTConnectNewCallback) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SendLocationToTConnectNewCallback");
        }
    }

    @Override
    public void initInstances() {
        super.initInstances();

        // Reads back the index saved by newInstance.
        mPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_location_to_t_connect_new, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
        mLoad = (ContentLoadingProgressBar) view.findViewById(R.id.pbLoad);

        setupOK();
        setupCancel();
    }

    private void setupOK() {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no host callback the tap does nothing, not even showing the progress
                // indicator.
                if(mCallback != null) {
                    showLoad();

                    // Each tap ends the previous request before starting a new one in
                    // mTConnectEvent, which is passed to killEvent in onPause.
                    killEvent(mTConnectEvent);
                    // mPosition must be a valid index into getCarList(); the VIN identifies the
                    // car to the server.
                    String vin = getCarList().get(mPosition).getVin();

                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, where the handlers change views and show dialogs; unsubscribing, as
                    // when killEvent ends it, also happens on io.
                    mTConnectEvent = HttpManager2.getInstance().getService().sendLocationToInbox(getUserToken(), vin)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Observer<CarDao>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only an unresolved host name gets the network dialog; other
                                    // errors just hide the progress indicator.
                                    if(e instanceof UnknownHostException) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.content_error_internet)
                                                .setMessage(R.string.check_your_network_settings_and_try_again)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    }

                                    hideLoad();
                                }

                                @Override
                                public void onNext(CarDao carDao) {
                                    // Progress is hidden before the result code is checked, so
                                    // every branch ends with it gone.
                                    hideLoad();
                                    switch(carDao.getResultCode()) {
                                        // success
                                        case "0000":
                                            if(mCallback != null) {
                                                mCallback.onOK();
                                            }
                                            break;

                                        // user must be logged out
                                        case "5403":
                                            // Result 5403 hands the server's title and message to
                                            // the host so it can log the user out.
                                            mCallback.forceLogout(carDao.getMessageTitle(), carDao.getMessage());
                                            break;

                                        // Any other code shows the server's message through alert.
                                        default:
                                            alert(carDao.getMessage());
                                            break;
                                    }
                                }
                            });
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

    private void showLoad() {
        mLoad.setVisibility(View.VISIBLE);
    }

    private void hideLoad() {
        mLoad.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        killEvent(mTConnectEvent);
        super.onPause();
    }

    /**
     * Host contract, checked in onAttach; onOK is called only for result 0000.
     */
    public interface SendLocationToTConnectNewCallback {
        void onCancel();
        void onOK();
        void forceLogout(String messageTitle, String message);
    }
}
