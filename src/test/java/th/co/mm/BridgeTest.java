/*
 * Tests the bridge between the launcher and the feature modules. ModulesController maps module ids
 * to BaseAppModule instances, and the local instance from SelectLocal answers XML requests with
 * result codes. GL02 writes the menu, tab, slide and A-menu lists back into the request builder,
 * GL01 starts a module's activity by id, and GL06 posts the user's image path to a Handler.
 * HomeHost opens home where a call needs the launcher's activity, and signs out after every test
 * so no session carries over.
 */
package th.co.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.localfunction.SelectLocal;
import th.co.mm.data.response.GL02LocalSv;
import th.co.mm.data.response.GL02Param;
import th.co.mm.data.response.GL02Result;
import th.co.mm.data.response.ResultGL06;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    /** Every module of the program, by class and id; a module whose part is out of the build isn't found. */
    private static final Object[][] MODULES = {
            {"com.example.custommodule.FmcModule", 205}, {"com.example.custommodule.FmcOnlySelectedModule", 226},
            {"com.example.custommodule.FmcOpenGoogleModule", 227}, {"com.example.custommodule.FmcParkOffModule", 295},
            {"com.example.custommodule.LocalSearchModule", 232}, {"com.example.custommodule.LocalSettingModule", 233},
            {"com.example.insurance.InsuranceModule", 208}, {"com.landalix.drivetrip.DriveTripModule", 207},
            {"com.landalix.passwordreminder.PasswordReminderModule", 103},
            {"com.landalix.service.info.ServiceHistoryModule", 238}, {"com.landalix.service.info.ServiceInfoModule", 223},
            {"com.landalix.settings.menu.AccountSettingsModule", 220}, {"com.landalix.settings.menu.VehicleSettingsModule", 222},
            {"com.landalix.shopmenu.ShopMenuModule", 225}, {"pelnevel.ortr.com.mevehicleinfo.BzbCouponModule", 239},
            {"pelnevel.ortr.com.mevehicleinfo.PairNewVehicleModule", 104}, {"pelnevel.ortr.com.mevehicleinfo.ParkingModule", 230},
            {"pelnevel.ortr.com.mevehicleinfo.PelneVelModule", 201}, {"pelnevel.ortr.com.mevehicleinfo.PelneVelVinModule", 200},
            {"pelnevel.ortr.com.mevehicleinfo.TCFRPlusModule", 236}, {"pelnevel.ortr.com.mevehicleinfo.VehicleInfoListModule", 237},
            {"th.co.mm.triprally.TripRallyModule", 217}};

    private static final String GL02_REQUEST = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SMGBML>\n"
            + " <DEVICE_ID>device</DEVICE_ID>\n <APL_VER>1.0</APL_VER>\n <USR_ID>driver@example.com</USR_ID>\n</SMGBML>\n";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registryFindsTheModulesInTheBuildByTheirIds() {
        for (Object[] module : MODULES) {
            // The lookup is made for every listed module, and whether the class is in the build
            // decides what the result must be.
            BaseAppModule found = ModulesController.getModule(app, (Integer) module[1]);
            boolean inBuild;
            try {
                // Class.forName finds out whether the module's class was compiled into this build:
                // if it was, the registry must return exactly that class, and if not, null.
                Class.forName((String) module[0]);
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            if (inBuild) {
                assertEquals(module[0], found.getClass().getName());
            } else {
                assertNull(found);
            }
        }
        // An id with no module behind it gives null rather than an exception.
        assertNull(ModulesController.getModule(app, 999));
    }

    @Test
    public void gl02AnswersTheRegistrysMenuTabSlideAndAMenuInOrder() throws Exception {
        StringBuilder xml = new StringBuilder(GL02_REQUEST);
        CallLocalAbstract local = (CallLocalAbstract) SelectLocal.getLocalInstance();

        // getLocalFunction replaces the builder's content with the answer XML, which is why the
        // same builder is parsed on the next line.
        assertEquals("018100020000", local.getLocalFunction(app, xml));
        // The answer is read back with Simple XML's Persister into the GL02Param model.
        GL02Result answer = new Persister().read(GL02Param.class, xml.toString()).getResult();
        List<Integer> menu = new ArrayList<>();
        List<Integer> slide = new ArrayList<>();
        List<Integer> aMenu = new ArrayList<>();
        // The expected lists are rebuilt from the registry by walking listMenu by index and
        // keeping each module whose flag puts it in that list.
        for (int i = 0; i < ModulesController.listMenu.size(); i++) {
            BaseAppModule module = ModulesController.listMenu.valueAt(i);
            if (module.isInMenu()) {
                menu.add(module.getId());
            }
            if (module.isInSlideMenu()) {
                slide.add(module.getId());
            }
            if (module.isInAMenu()) {
                aMenu.add(module.getId());
            }
        }
        // each list in display order; equal orders keep the registry's (id) order
        menu.sort((a, b) -> ModulesController.getModule(app, a).getOrder() - ModulesController.getModule(app, b).getOrder());
        slide.sort((a, b) -> ModulesController.getModule(app, a).getOrder() - ModulesController.getModule(app, b).getOrder());
        // The A-menu has its own order field, getAMenuOrder, separate from the order used by the
        // menu and the slide menu.
        aMenu.sort((a, b) -> ModulesController.getModule(app, a).getAMenuOrder() - ModulesController.getModule(app, b).getAMenuOrder());
        List<Integer> tabs = new ArrayList<>();
        // The tab list comes from getTabModules in the order it returns, and no more than four
        // tabs are allowed.
        for (BaseAppModule module : ModulesController.getTabModules(app)) {
            tabs.add(module.getId());
        }
        assertTrue(tabs.size() <= 4);

        // Each comparison also checks that the list's count element equals its number of entries,
        // through ids().
        assertEquals(menu, ids(answer.getLocalSvList(), answer.getLocalSvNum()));
        assertEquals(tabs, ids(answer.getTabLocalSvList(), answer.getTabLocalSvNum()));
        assertEquals(slide, ids(answer.getSlideLocalSvList(), answer.getSlideLocalSvNum()));
        assertEquals(aMenu, ids(answer.getAMenuLocalSvList(), answer.getAMenuLocalSvNum()));
        // With no module in the menu the list element can be absent, which comes back as null.
        if (answer.getLocalSvList() != null) {
            for (GL02LocalSv entry : answer.getLocalSvList()) {
                // Every menu entry names the icon file of the module with that id.
                assertEquals(ModulesController.getModule(app, entry.getLocalFunctionID()).getIcon(), entry.getIconFileName());
            }
        }
        // A bare SMGBML request without the required fields gets an error code instead of the
        // lists.
        assertEquals("118100020001", local.getLocalFunction(app, new StringBuilder("<SMGBML/>")));
    }

    /** The entries' ids; their count must be the list's count element. */
    private static List<Integer> ids(List<?> entries, int count) throws Exception {
        // Reflection reads getLocalFunctionID from any of the four entry types, so one helper
        // serves all of them.
        List<Integer> ids = new ArrayList<>();
        // A missing list counts as empty, so its count element must then be 0.
        if (entries != null) {
            for (Object entry : entries) {
                ids.add((Integer) entry.getClass().getMethod("getLocalFunctionID").invoke(entry));
            }
        }
        assertEquals(count, ids.size());
        return ids;
    }

    @Test
    public void gl01OpensTheModuleOfItsIdAndRefusesOthers() {
        // Home has to be open so that AppMain.getActivity has an activity to start modules from.
        HomeHost.openHome();
        for (int i = 0; i < ModulesController.listMenu.size(); i++) {
            int id = ModulesController.listMenu.keyAt(i);
            // Each registered id must start an activity whose class lies outside the launcher's
            // own package, that is, the module's screen.
            LocalFunction.startLocalFromLauncher(AppMain.getActivity(), id);
            Intent started = HomeHost.next();
            assertTrue("module " + id, started != null && !started.getComponent().getClassName().startsWith("th.co.fenrano.smartGBOOK.launcher"));
        }
        CallLocalAbstract local = (CallLocalAbstract) SelectLocal.getLocalInstance();
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<SMGBML><LOCAL_FUNC_ID>%s</LOCAL_FUNC_ID>"
                + "<DEVICE_ID>d</DEVICE_ID><APL_VER>1</APL_VER></SMGBML>";
        // An id with no module and an id that is not a number are refused with different codes,
        // and neither starts any activity.
        assertEquals("118100010002", local.startLocalFromLauncher(app, String.format(request, "999")));
        assertEquals("118100010001", local.startLocalFromLauncher(app, String.format(request, "menu")));
        assertNull(HomeHost.next());
    }

    @Test
    public void gl06AnswersThePersonalImageOfTheUser() {
        HomeHost.openHome();
        List<ResultGL06> results = new ArrayList<>();
        // The Handler runs on the main looper and collects each ResultGL06 that arrives as
        // msg.obj.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((ResultGL06) msg.obj);
            }
        };
        // Two requests are made, one through LocalFunction and one through the bridge with a bare
        // request, and the test waits until both answers arrive.
        LocalFunction.getPersonalImg(app, handler);
        ((CallLocalAbstract) SelectLocal.getLocalInstance()).getPersonalImg(app, "<SMGBML/>", handler);
        HomeHost.waitFor(() -> results.size() == 2);

        // The first answer is expected to be the successful LocalFunction call.
        assertEquals("018100060000", results.get(0).getResult());
        // The image path is the app's files directory, then picture/, then the signed-in user's
        // name with .jpg.
        assertTrue(results.get(0).getXml().contains("<PERSONAL_IMG_PTH>"
                + app.getFilesDir().getAbsolutePath() + "/picture/" + HomeHost.USER + ".jpg</PERSONAL_IMG_PTH>"));
        // The bare request gets an error code instead of an image path.
        assertEquals("118100060001", results.get(1).getResult());
    }
}
