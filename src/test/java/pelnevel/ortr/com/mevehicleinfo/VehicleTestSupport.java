package pelnevel.ortr.com.mevehicleinfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.insurance.InsuranceTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.BackendServer;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;

/** Shared steps of the My Vehicle tests: the backend, the launcher's GL-01 XML, waiting. */
public final class VehicleTestSupport {

    /** somchai01's licence car (kanya05 is linked to it too). */
    public static final String OWN_VIN = "MR0HA3CD100000011";
    /** malee02's licence car, shared with somchai01. */
    public static final String SHARED_VIN = "MR0HA3CD100000021";
    /** somchai01's second car, not connected. */
    public static final String OFFLINE_VIN = "MR0HA3CD500300003";
    public static final String FREE_VIN = "MR0GA3CD700400004";
    /** malee02's second car. */
    public static final String OTHERS_VIN = "MR0GB3CD900500005";

    private static HomeActivity home;

    private VehicleTestSupport() {
    }

    /** Puts the servers back to their seed; from the program's start, somchai01 logs in to home. */
    public static VehicleBackend backend() {
        return backend(HomeHost.USER, "Start#2024");
    }

    public static VehicleBackend backend(String user, String password) {
        home = HomeHost.openHome(user, password);
        return BackendServer.start().module(VehicleBackend.class);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens module funcId as home does (after backend()); returns the intent of its first screen. */
    public static Intent open(int funcId) {
        return HomeHost.openModule(home, funcId);
    }

    /** Home's car image opens My Vehicle (201); waits for the account's pages (somchai01: his three cars and the add page). */
    public static ActivityController<PageViewVehicleActivity> myVehicle() {
        home.findViewById(R.id.ImageViewCarImage).performClick();
        ActivityController<PageViewVehicleActivity> controller = Robolectric.buildActivity(PageViewVehicleActivity.class, HomeHost.next()).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        waitFor("vehicle pages", () -> pager.getAdapter() != null);
        return controller;
    }

    /** The launcher's GL-01 for module funcId, naming another car of the account in place of the licence's. */
    public static String gl01(int funcId, String vin) {
        Intent intent = open(funcId);
        String xml = intent.hasExtra("XML_PARAM") ? intent.getStringExtra("XML_PARAM")
                : ((TConnectModel) intent.getSerializableExtra("KEY_T_CONNECT_MODEL")).getBaseXML();
        return xml.replace(OWN_VIN, vin);
    }

    /**
     * Opens a module the way the launcher's menu does, from an activity, and returns the intent
     * it started.
     */
    public static Intent startModule(int id, String xml) {
        return InsuranceTestSupport.startModule(id, xml);
    }

    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    public static void waitFor(String what, BooleanSupplier condition) {
        InsuranceTestSupport.waitFor(what, condition);
    }

    /** The page of the pager (or list) screen that shows the vehicle. */
    public static View page(FragmentActivity activity, String vin) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info.PelneVel
                    && vin.equals(((pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info.PelneVel) fragment).getVehicleInfo().getVin())) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for " + vin);
    }

    /** The last message dialog still on screen (progress dialogs left aside). */
    public static AlertDialog dialog() {
        AlertDialog last = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                last = (AlertDialog) dialog;
            }
        }
        assertNotNull("a dialog is showing", last);
        return last;
    }

    /** Whether a dialog with this message is on screen. */
    public static boolean showsDialog(String message) {
        return message.equals(shownDialogText());
    }

    /** The message of the last dialog on screen, "" when there is none. */
    public static String shownDialogText() {
        String text = "";
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                text = dialogText((AlertDialog) dialog);
            }
        }
        return text;
    }

    public static String dialogText(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE) and settles. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Picks the item with that text in a list dialog. */
    public static void choose(AlertDialog dialog, String item) {
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(String.valueOf(dialog.getListView().getItemAtPosition(i)))) {
                dialog.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Modules of other parts that the app asks for by id: records what it hands them. */
    public static final class AskedModule extends BaseAppModule {
        private final int id;
        public final List<String> xml = new ArrayList<>();
        public final List<Integer> callers = new ArrayList<>();
        public final List<android.os.Bundle> bundles = new ArrayList<>();

        AskedModule(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return "asked" + id;
        }

        @Override
        public String getIcon() {
            return "";
        }

        @Override
        public Class<? extends Activity> getActivityClass() {
            return Activity.class;
        }

        @Override
        public void startActivityFromLocal(android.content.Context context, String xmlParam, int localFunctionId) {
            xml.add(xmlParam);
            callers.add(localFunctionId);
        }

        @Override
        public void startActivityFromLocal(android.content.Context context, String xmlParam, int localFunctionId, android.os.Bundle bundle) {
            bundles.add(bundle);
            startActivityFromLocal(context, xmlParam, localFunctionId);
        }
    }

    /** Puts a recording module under the id in the registry (rebuilt by forgetAskedModules). */
    public static AskedModule asked(int id) {
        ModulesController.getModule(app(), 201);
        AskedModule module = new AskedModule(id);
        ModulesController.listMenu.put(id, module);
        return module;
    }

    public static void forgetAskedModules() {
        ModulesController.updateMenu(app());
    }

    /** Lays a list out tall enough for all its rows (a phone screen shows only the first few). */
    public static androidx.recyclerview.widget.RecyclerView layOut(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** All visible texts under a view, joined by newlines. */
    public static String texts(View view) {
        return InsuranceTestSupport.texts(view);
    }
}
