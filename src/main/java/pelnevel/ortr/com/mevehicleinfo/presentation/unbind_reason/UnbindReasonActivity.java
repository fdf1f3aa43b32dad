/*
 * Loads the list of unbind reasons through the view model, shows them as radio rows in a
 * RecyclerView and, once the user picks one, asks for confirmation and opens the unlink screen
 * with that reason. A reason whose detail flag is set also needs non-empty text. onCreate keeps a
 * fixed order: extras are read first so tConnectModel and vehicleInfo exist before initView hands
 * them to the view model, and setupBinding starts the fetch last. Selection and detail text live
 * on the UnbindType objects in unbindTypeList, which the adapter callbacks write and the submit
 * button reads. A touch outside a focused text field hides the keyboard.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.data.model.UnbindType;
import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;
import pelnevel.ortr.com.mevehicleinfo.data.vo.NetworkState;
import pelnevel.ortr.com.mevehicleinfo.data.vo.UnbindParam;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.adapter.UnbindReasonAdapter;
import pelnevel.ortr.com.mevehicleinfo.presentation.unbind_reason.adapter.UnbindReasonViewHolder;
import pelnevel.ortr.com.mevehicleinfo.presentation.unlink_vehicle.UnlinkVehicleActivity;
import pelnevel.ortr.com.mevehicleinfo.utils.ActionBarHelper;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.FuncDialog;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.EditTextFont;

/**
 * Implements the row callbacks so radio taps and detail edits in the adapter come back to this
 * activity.
 */
public class UnbindReasonActivity extends AppCompatActivity implements UnbindReasonViewHolder.ItemUnbindReasonEvent {
  private static final String TAG = UnbindReasonActivity.class.getCanonicalName();

  //ViewModel
  private UnbindReasonViewModel mViewModel;

  private TConnectModel tConnectModel;
  VehicleInfo vehicleInfo;

  //CompositeDisposable
  private CompositeDisposable compositeDisposable;

  //View
  private EditTextFont mEditUnbindDetail;
  private ProgressDialog progressDialog;
  private RecyclerView mRecyclerReason;
  private ButtonFont mButtonSubmit;

  private UnbindReasonAdapter adapter;
  /**
   * Starts empty and is replaced by the list the view model posts. The positions passed to the row
   * callbacks index into whatever list is current.
   */
  private List<UnbindType> unbindTypeList = new ArrayList<>();
  /**
   * Filled by the submit handler from the first item flagged selected, then read by
   * startUnlinkActivity to build the UnbindParam.
   */
  private UnbindType selectedUnbindType = null;


  /**
   * The extra keys must match the ones setupExtraData reads. Both objects go in as Serializable
   * extras.
   */
  public static void start(Context context, VehicleInfo vehicleInfo, TConnectModel model) {
    Intent starter = new Intent(context, UnbindReasonActivity.class);
    starter.putExtra("KEY_T_CONNECT_MODEL", model);
    starter.putExtra("VEHICLE_ITEM", vehicleInfo);
    starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_unbind_reason);
    // Must run before initView, which passes the fields read here to the view model.
    setupExtraData();
    setupUI();
    initView();
    setupBinding();
  }

  private void setupUI() {
    //Setup ActionBar
    if (getSupportActionBar() != null) {
      // The action bar's finish callback acts the same as pressing the back button.
      ActionBarHelper.setupActionBar(getSupportActionBar(), new ActionBarHelper.FinishApp() {
        @Override
        public void onFinishApp() {
          onBackPressed();
        }
      });
    }

    getWindow().setBackgroundDrawableResource(R.drawable.image_background01);
  }

  private void showDialogError(String error) {
    DialogAlert.showAlertWarning(this, error);
  }

  @Override
  protected void onDestroy() {
    // Disposing cancels a fetch still in flight so its callbacks do not run after the screen is
    // gone. Dismissing the dialog keeps its window from outliving the activity.
    compositeDisposable.dispose();
    progressDialog.dismiss();
    super.onDestroy();
  }

  private void initView() {
    mEditUnbindDetail = findViewById(R.id.edit_text_unbind_detail);
    // Not cancelable, so the user cannot close the loading indicator while the fetch runs.
    progressDialog = new ProgressDialog(this, R.style.TransparentProgressDialog);
    progressDialog.setCancelable(false);
    mRecyclerReason = findViewById(R.id.recycler_reason);
    mButtonSubmit = findViewById(R.id.button_submit);
    // The same view model instance survives configuration changes, so setValue runs again on each
    // onCreate with this activity's new CompositeDisposable.
    mViewModel = ViewModelProviders.of(this).get(UnbindReasonViewModel.class);
    compositeDisposable = new CompositeDisposable();
    mViewModel.setValue(tConnectModel,vehicleInfo, compositeDisposable);
    adapter = new UnbindReasonAdapter(unbindTypeList, this);
    mRecyclerReason.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerReason.setAdapter(adapter);

    mButtonSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Takes the first selected item. onRadioChanged keeps at most one item selected.
        for (UnbindType unbindType : unbindTypeList) {
          if (unbindType.isSelected()) {
            selectedUnbindType = unbindType;
            break;
          }
        }

        // With no reason chosen, the click does nothing.
        if (selectedUnbindType == null) {
          return;
        }

        // Detail text is required only for flagged reasons. For example, empty text stores "" and
        // shows an error, while "sold car" is stored and leads to the confirmation dialog.
        if (selectedUnbindType.isDetailFlag()) {
          if (mEditUnbindDetail.getText() != null && !mEditUnbindDetail.getText().toString().isEmpty()) {
            selectedUnbindType.setUnbindDetail(mEditUnbindDetail.getText().toString());
            showDialogConfirmUnlink();
          } else {
            selectedUnbindType.setUnbindDetail("");
            showDialogError(getResources().getString(R.string.please_input_detail));
          }
        } else {
          showDialogConfirmUnlink();
        }

      }
    });
  }

  /**
   * Only the positive button continues to the unlink screen. Negative just closes the dialog.
   */
  private void showDialogConfirmUnlink() {
    DialogAlert.showAlertConfirm(this, getResources().getString(R.string.question_unlink), new FuncDialog() {
      @Override
      public void onPositive() {

        //Start unlink screen
        startUnlinkActivity();

      }

      @Override
      public void onNegative() {
        //Action nothing
      }
    });
  }

  private void startUnlinkActivity() {
    // The detail is whatever is stored on the item: text typed in the field for flagged reasons,
    // or a value set earlier through onUnbindDetailChanged.
    UnbindParam unbindParam = new UnbindParam
      (selectedUnbindType.getId(), selectedUnbindType.getUnbindDetail());
    UnlinkVehicleActivity.startWithReason(this,vehicleInfo, tConnectModel, unbindParam);
  }

  private void setupBinding() {

    // Starting the fetch before observing is fine: LiveData delivers its latest value to an
    // observer once that observer is registered and active.
    mViewModel.fetchReasonUnbindList();
    mViewModel.getNetworkStatus().observe(this, new Observer<NetworkState>() {
      @Override
      public void onChanged(NetworkState networkState) {
        if (networkState != null) {
          // Every state other than LOADING hides the dialog, including SUCCESS, ERROR and
          // NO_INTERNET. hide keeps the dialog so it can be shown again.
          if (networkState.equals(NetworkState.LOADING)) {
            progressDialog.show();
          } else {
            progressDialog.hide();
          }

          if (networkState.equals(NetworkState.ERROR)) {
            // Shows an error dialog built from the status code set on ERROR.
            DialogAlert.showDialogError(networkState.getCode(), UnbindReasonActivity.this);
          } else if (networkState == NetworkState.NO_INTERNET) {
            showDialogError(getResources().getString(R.string.error_no_internet));
          }
        }
      }
    });

    mViewModel.getReasonUnbind().observe(this, new Observer<List<UnbindType>>() {
      @Override
      public void onChanged(List<UnbindType> unbindTypes) {
        if (unbindTypes != null) {
          // The field now points at the same objects the adapter shows, so radio taps and the
          // submit handler read and change what is displayed.
          unbindTypeList = unbindTypes;
          adapter.updateList(unbindTypes);
          // post queues the notify on the main looper, so it runs after the current message and
          // not inside a layout pass.
          mRecyclerReason.post(new Runnable() {
            @Override
            public void run() {
              adapter.notifyDataSetChanged();
            }
          });
        }
      }
    });
  }

  /**
   * The model extra is required. The vehicle extra is read only when the model is present, and a
   * failed cast is just logged, leaving vehicleInfo null. Missing extras are only logged, and the
   * screen goes on with null fields.
   */
  private void setupExtraData() {
    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      if (bundle.getSerializable("KEY_T_CONNECT_MODEL") != null) {
        tConnectModel = (TConnectModel) bundle.getSerializable("KEY_T_CONNECT_MODEL");
        if(bundle.getSerializable("VEHICLE_ITEM") != null) {
          try {
            vehicleInfo = (VehicleInfo) bundle.getSerializable("VEHICLE_ITEM");
          } catch (Exception e) {
            Log.d(TAG, e.toString());
          }
        }
      } else {
        Log.d(TAG, "Input not correct!!");
      }
    } else {
      Log.d(TAG, "Input not correct");
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Acts only on ACTION_DOWN. The event is still passed to super in every case, so the tapped
    // view also receives it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (v instanceof EditText) {
        Rect outRect = new Rect();
        v.getGlobalVisibleRect(outRect);
        // Raw coordinates are screen coordinates, the same space as the global visible rect.
        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
          v.clearFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onRadioChanged(CompoundButton compound, boolean isChcked, int postition) {
    // The tapped position becomes the only selected item: every other index is cleared, giving
    // single-choice behaviour across rows.
    unbindTypeList.get(postition).setSelected(true);
    for (int i = 0; i < unbindTypeList.size(); i++) {
      if (postition != i) {
        unbindTypeList.get(i).setSelected(false);
      }
    }

    // The detail field is shown only while a reason that needs detail is selected.
    if (unbindTypeList.get(postition).isDetailFlag()) {
      mEditUnbindDetail.setVisibility(View.VISIBLE);
    } else {
      mEditUnbindDetail.setVisibility(View.GONE);
    }
    // Pushes the changed flags to the adapter, and the deferred notify redraws the radio state of
    // every row.
    adapter.updateList(unbindTypeList);
    mRecyclerReason.post(new Runnable() {
      @Override
      public void run() {
        adapter.notifyDataSetChanged();
      }
    });
    // Enabled once any reason has been chosen.
    mButtonSubmit.setEnabled(true);
  }

  @Override
  public void onUnbindDetailChanged(String unbindDetail, int postition) {
    // Stores typed detail on the item at that position, so each reason keeps its own text.
    unbindTypeList.get(postition).setUnbindDetail(unbindDetail);
  }
}
