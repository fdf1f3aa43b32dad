/*
 * Hosts the geofence editing screen. It reads a VIN and an "initial" flag from the launching
 * intent and primes the activity-scoped GeofenceViewModel with the car pin. It then gives the view
 * model either a fresh geofence pin or the stored geofence. After that setup it adds
 * GeofenceFragment with the VIN; the fragment fetches the same view model through the activity.
 * Leaving by back or up sets RESULT_CANCELED, while a successful save is finished by the fragment
 * with RESULT_OK.
 */
package th.co.fenrano.findmycar.geofence;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;

public class GeofenceActivity extends BaseActivity {

    /**
     * Used as an intent extra, a fragment argument and a saved-state key. The fragment reads it
     * with the same literal "KEY_VIN".
     */
    public static final String KEY_VIN = "KEY_VIN";

    /**
     * When the extra is missing it defaults to true, so the fresh-pin path is taken.
     */
    public static final String KEY_INITIAL = "KEY_INITIAL";

    private String mVin;

    private boolean isInitial;

    private GeofenceViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofoence);

        /*===============================
         * Instances Block
         ===============================*/
        initInstances();

        /*===============================
         * Display Block
         ===============================*/
        setupView();
    }

    private void initInstances() {
        mVin = getIntent().getStringExtra(KEY_VIN);
        isInitial = getIntent().getBooleanExtra(KEY_INITIAL, true);
        // The view model is scoped to this activity, so it survives recreation. The priming calls
        // below run again on every onCreate against that retained instance.
        mViewModel = ViewModelProviders.of(GeofenceActivity.this).get(GeofenceViewModel.class);
        mViewModel.initialCarPin(mVin);
        // An initial visit places a new geofence pin. Otherwise the saved geofence for this VIN is
        // loaded.
        if (isInitial) {
            mViewModel.initialGeofencePin(mVin);
        } else {
            mViewModel.getGeofence(mVin);
        }
    }

    private void setupView() {
        setupToolbar();
        setupFragment();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResultCanceled();
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupFragment() {
        // After recreation the fragment manager restores the existing fragment into R.id.root, so
        // adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.root) != null) {
            return;
        }
        GeofenceFragment fragment = new GeofenceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIN, mVin);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root, fragment)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_VIN, mVin);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onRestoreInstanceState runs after onCreate, so this overwrites the VIN that
        // initInstances read from the intent.
        mVin = savedInstanceState.getString(KEY_VIN);
    }

    private void setResultCanceled() {
        setResult(RESULT_CANCELED);
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResultCanceled();

        super.onBackPressed();
    }

}
