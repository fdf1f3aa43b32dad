/*
 * Shows a checklist of maintenance items passed in by a caller and returns the user's picks.
 * startCreateServiceHistory launches it for a result. onCreate runs the shared screen setup and
 * then initView. initView reads both lists from the intent, marks already chosen items as checked
 * by operation code, and wires up the list and the OK button. ServiceTypeAdapter calls onSelected,
 * which toggles one row and keeps maintenanceItemSelected in step with the checked flags. Pressing
 * OK sends maintenanceItemSelected back under MAINTENANCE_SELECTED_LIST with RESULT_OK.
 */
package com.landalix.service.info.presentation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.R;
import com.landalix.service.info.base.BaseActivity;
import com.landalix.service.info.custom_view.ButtonFont;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.adapter.ServiceTypeAdapter;

import java.util.ArrayList;

public class MaintenanceListActivity extends BaseActivity implements ServiceTypeAdapter.ServiceTypeAdapterListener {
    private final String TAG = MaintenanceListActivity.class.getName();
    /**
     * Request code the caller gets in onActivityResult, so it can tell which result came from this
     * screen.
     */
    public static final int LAUNCH_MAINTENANCE_LIST = 2099;
    public static final String MAINTENANCE_LIST = "MAINTENANCE_LIST";
    public static final String MAINTENANCE_SELECTED_LIST = "MAINTENANCE_SELECTED_LIST";
    private ButtonFont mButtonOk;


    private RecyclerView mRecyclerViewMaintenanceList;
    private ServiceTypeAdapter adapter;


    /**
     * Full list that the adapter shows; each item's checked flag drives its row's state. Stays
     * null when the intent has no MAINTENANCE_LIST extra.
     */
    private ArrayList<MaintenanceItem> maintenanceItems;
    /**
     * Items to return on OK. It starts empty, so OK returns an empty list when the caller passed
     * no selection.
     */
    private ArrayList<MaintenanceItem> maintenanceItemSelected = new ArrayList<>();


    /**
     * Both lists travel as separate serializable extras, so here they hold distinct objects and
     * items are matched by operation code, not by reference. The caller reads the selection back
     * in onActivityResult under MAINTENANCE_SELECTED_LIST.
     */
    public static void startCreateServiceHistory(Activity activity, TConnectModel tConnectModel, ArrayList<MaintenanceItem> maintenanceData,
                                                 ArrayList<MaintenanceItem> maintenanceSelected) {
        Intent intent = new Intent(activity, MaintenanceListActivity.class);
        intent.putExtra("KEY_T_CONNECT_MODEL", tConnectModel);
        intent.putExtra(MAINTENANCE_LIST, maintenanceData);
        intent.putExtra(MAINTENANCE_SELECTED_LIST, maintenanceSelected);
        activity.startActivityForResult(intent, LAUNCH_MAINTENANCE_LIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_list);
        initTConnectData();
        setupActionBar();
        setupTabMenuView();
        initView();


    }

    private void initView() {
        //read all maintenance items and the items the user already selected from the intent
        if (getIntent().getSerializableExtra(MAINTENANCE_LIST) != null) {
            try {
                // If the extra is not an ArrayList, this cast throws and the catch below logs it,
                // which leaves adapter null and the list empty.
                maintenanceItems = (ArrayList<MaintenanceItem>) getIntent().getSerializableExtra(MAINTENANCE_LIST);
                if (getIntent().getSerializableExtra(MAINTENANCE_SELECTED_LIST) != null) {
                    maintenanceItemSelected = (ArrayList<MaintenanceItem>) getIntent().getSerializableExtra(MAINTENANCE_SELECTED_LIST);
                    //mark the selected items as checked in maintenanceItems
                    if (maintenanceItemSelected != null) {
                        // Compares each item against the selection and stops at the first match.
                        // Example: items A, B, C with selection [C] checks only C. Items not in
                        // the selection keep whatever checked flag they arrived with.
                        for (int i = 0; i < maintenanceItems.size(); i++) {
                            for (MaintenanceItem itemSelected : maintenanceItemSelected) {
                                if (maintenanceItems.get(i).getOperationCode().equals(itemSelected.getOperationCode())) {
                                    maintenanceItems.get(i).setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        maintenanceItemSelected = new ArrayList<MaintenanceItem>();
                    }
                }
                adapter = new ServiceTypeAdapter(maintenanceItems, this);
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
            }
        }

        mButtonOk = findViewById(R.id.button_ok);
        mRecyclerViewMaintenanceList = findViewById(R.id.recycler_view_maintenance_list);
        mRecyclerViewMaintenanceList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewMaintenanceList.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider)); //set divider between the items
        mRecyclerViewMaintenanceList.addItemDecoration(dividerItemDecoration);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //return the selected items to the caller
                Intent returnIntent = new Intent();
                returnIntent.putExtra(MAINTENANCE_SELECTED_LIST, maintenanceItemSelected);
                MaintenanceListActivity.this.setResult(RESULT_OK, returnIntent);
                MaintenanceListActivity.this.finish();

            }
        });
    }


    @Override
    public void onSelected(int position, MaintenanceItem data) {
        // Ignores positions past the end, e.g. a callback for position 5 when the list holds 5
        // items.
        if (position >= maintenanceItems.size()) return;
        // Flips the stored item's flag based on the state the adapter reported, so a tap on a
        // checked row unchecks it.
        maintenanceItems.get(position).setChecked(!data.isChecked());
        if (maintenanceItems.get(position).isChecked()) {
            // Adds the same object that maintenanceItems holds, so a later removal by operation
            // code finds it.
            maintenanceItemSelected.add(maintenanceItems.get(position));
        } else {
            //remove this item from the selected list if it is there
            for (int i = maintenanceItemSelected.size() - 1; i >= 0; i--) {
                if (maintenanceItemSelected.get(i).getOperationCode().equals(maintenanceItems.get(position).getOperationCode())) {
                    maintenanceItemSelected.remove(maintenanceItemSelected.get(i));
                }
            }
        }
        // Redraws only this row, so its check state follows the flag just changed.
        adapter.notifyItemChanged(position);

    }
}
