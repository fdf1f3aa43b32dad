/*
 * Exercises the launcher's answers to module calls, driven through ModulesController and
 * CallLauncher from a home screen that HomeHost opens. Callback-based calls have their answers
 * collected into lists and polled with HomeHost.waitFor. Each call's result string is compared
 * against an expected code. Screens the launcher starts are read back one at a time with
 * HomeHost.next. signOut runs after each test, so every test starts from its own sign-in.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseListActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseQrActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LocalLoginActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsCallActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.SettingsMenuActivity;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.mm.ModulesController;
import th.co.mm.data.response.Result;
import th.co.mm.data.response.ResultLG08;

/** The calls of the modules that CallLauncher answers (LG-xx), from a module's screen over home. */
@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest {

    /** The signed-in user's licence (kanya05 is linked to it) and another user's. */
    private static final String OWN = "LTH0000000000000011";
    private static final String OTHERS = "LTH0000000000000021";
    /**
     * kanya05's user id, which the link tests expect as the second user linked to OWN.
     */
    private static final String KANYA = "UTH0000000000000005";

    @After
    public void signOut() {
        // Clears the signed-in state so the next test's openHome begins from scratch.
        HomeHost.signOut();
    }

    /** Calls the launcher and waits for the one Result it posts. */
    private static Result call(java.util.function.Consumer<Handler> request) {
        List<Result> results = new ArrayList<>();
        // The main-looper Handler receives each posted Result as msg.obj and collects it into the
        // list.
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((Result) msg.obj);
            }
        });
        HomeHost.waitFor(() -> !results.isEmpty());
        // Only the first Result is returned; any later posts are ignored.
        return results.get(0);
    }

    private static String started() {
        // next() gives the next intent the launcher started, and its component's class name
        // identifies the screen.
        return HomeHost.next().getComponent().getClassName();
    }

    private static String vehicleName(String userId) {
        // Reads the first licence stored for the account in the stub backend.
        JsonObject licence = HomeHost.backend().account(userId).getAsJsonArray("licences").get(0).getAsJsonObject();
        return licence.getAsJsonObject("VCL_INF").get("LCS_CAR_NM").getAsString();
    }

    private static List<String> linkedUsers(Activity activity, String licence) {
        List<List<String>> users = new ArrayList<>();
        // getLinkUser hands the list of linked user ids to the callback, which is collected and
        // awaited below.
        ModulesController.getLinkUser(activity, licence, users::add);
        HomeHost.waitFor(() -> !users.isEmpty());
        return users.get(0);
    }

    @Test
    public void lg01OpensTheNamedLauncherScreen() {
        Activity module = HomeHost.openHome();
        // Each row holds a screen code followed by the activities it should start, in the order
        // next() returns them.
        String[][] screens = {
                {"100", LoginActivity.class.getName()}, {"201", HomeActivity.class.getName()},
                {"202", LicenseListActivity.class.getName(), SettingsMenuActivity.class.getName()}, // newest first
                {"203", SettingsMenuActivity.class.getName()}, {"205", OpsCallActivity.class.getName()},
                {"206", OpsCallActivity.class.getName()}};
        for (String[] screen : screens) {
            // Every listed code returns the same result and starts exactly the listed screens.
            assertEquals("018000010000", ModulesController.startLauncherFromLocal(module, screen[0], "217", "0"));
            for (int i = 1; i < screen.length; i++) {
                assertEquals(screen[0], screen[i], started());
            }
        }
        // Code 204 opens the QR screen only when given a licence; the same code without one, and
        // code 300, return another result.
        assertEquals("018000010000", ModulesController.startLauncherFromLocal(module, "204", "217", "0", null, null, OWN, -1));
        assertEquals(LicenseQrActivity.class.getName(), started());
        assertEquals("118000010001", ModulesController.startLauncherFromLocal(module, "204", "217", "0"));
        assertEquals("118000010001", ModulesController.startLauncherFromLocal(module, "300", "217", "0"));
        // Neither of those two calls started a screen.
        assertNull(HomeHost.next());
        // Code 500 answers with the passport itself, the same value getPassport gives.
        assertEquals(GbmoInterface.getPassport(), ModulesController.startLauncherFromLocal(module, "500", "217", "0"));
        assertEquals(GbmoInterface.getPassport(), ModulesController.getPassport());
    }

    @Test
    public void lg01BackHomeWithLocalFunctionRequestReloadsTheMenu() {
        Activity module = HomeHost.openHome();
        // Clearing the local function information means the wait below passes only once the home
        // request reloads it.
        AppMain.setLocalFuncInformation(null);
        assertEquals("018000010000", ModulesController.startLauncherFromLocal(module, "201", "201", "1"));
        assertEquals(HomeActivity.class.getName(), started());
        HomeHost.waitFor(() -> AppMain.getLocalFuncInformation() != null);
    }

    @Test
    public void lg05GivesTheTermsText() {
        Activity module = HomeHost.openHome();
        List<String> terms = new ArrayList<>();
        ModulesController.getTermsConditions(module, new ModulesController.OnGetTermListener() {
            public void onGetTermSuccess(String termText) {
                terms.add(termText);
            }

            public void onGetTermFailed(String message) {
                terms.add("failed " + message);
            }
        });
        HomeHost.waitFor(() -> !terms.isEmpty());
        assertTrue(terms.get(0), terms.get(0).startsWith("Terms of service:"));
    }

    @Test
    public void lg08RegistersTheVehiclesNameAndImage() throws Exception {
        Activity module = HomeHost.openHome();
        File image = new File(module.getFilesDir(), "car.jpg");
        byte[] bytes = {1, 2, 3, 4};
        // Four arbitrary bytes stand for the image; they are only compared byte for byte after the
        // upload.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        CallLauncher launcher = new CallLauncher();
        String request = "<SMGBML><LCS_INS_CD>%s</LCS_INS_CD>%s</SMGBML>";
        String customize = "<LCS_CAR_NM>Weekend car</LCS_CAR_NM><LCS_VCL_IMG_PTH>" + image.getAbsolutePath() + "</LCS_VCL_IMG_PTH>";

        ResultLG08 result = (ResultLG08) call(h -> launcher.setLicenseCustomizeInfo(module, String.format(request, OWN, customize), h));
        assertEquals("018000080000", result.getResult());
        // The stored copy lives under licensecustomize, then the licence, then the signed-in
        // user's id, keeping the source file's extension (.jpg here, .png in the next test).
        String path = "licensecustomize/" + OWN + "/" + HomeHost.USER_INS_ID + ".jpg";
        // The answer XML carries the full local path of the stored copy in place of the path that
        // was sent.
        assertTrue(result.getXml().contains("<LCS_VCL_IMG_PTH>" + GPictureBase.getPictureFullPath(module, path) + "</LCS_VCL_IMG_PTH>"));
        assertArrayEquals(bytes, HomeHost.backend().vehicleImage(path));
        // the vehicle is named for everyone linked to the licence
        assertEquals("Weekend car", vehicleName("kanya05"));
        // A successful LG08 then starts LocalLoginActivity.
        assertEquals(LocalLoginActivity.class.getName(), started());

        // Customising another user's licence and sending no customise elements return two
        // different codes, and neither starts a screen.
        assertEquals("118000080002", call(h -> launcher.setLicenseCustomizeInfo(module, String.format(request, OTHERS, customize), h)).getResult());
        assertEquals("118000080001", call(h -> launcher.setLicenseCustomizeInfo(module, String.format(request, OWN, ""), h)).getResult());
        assertNull(HomeHost.next());
    }

    @Test
    public void aVehicleImageCustomisedWithLg08ComesBackThroughLi023() throws Exception {
        Activity module = HomeHost.openHome();
        File image = new File(module.getFilesDir(), "car.png");
        // A real 40 by 24 PNG, so the home screen can decode it and report its width.
        ImageIO.write(new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB), "png", image);
        String customize = "<SMGBML><LCS_INS_CD>" + OWN + "</LCS_INS_CD><LCS_VCL_IMG_PTH>" + image.getAbsolutePath() + "</LCS_VCL_IMG_PTH></SMGBML>";
        assertEquals("018000080000", call(h -> new CallLauncher().setLicenseCustomizeInfo(module, customize, h)).getResult());
        // Consumes the LocalLoginActivity started by the successful call.
        HomeHost.next();

        // on another device (no local copy) kanya05, linked to the licence, logs in
        String path = "licensecustomize/" + OWN + "/" + HomeHost.USER_INS_ID + ".png";
        // Deleting the local copy forces the home screen to fetch the image from the server.
        assertTrue(new File(GPictureBase.getPictureFullPath(module, path)).delete());
        HomeHost.signOut();
        HomeActivity home = (HomeActivity) LauncherHost.launchAndLogIn("kanya05", "Family-2024");
        // The width of 40 shows that the downloaded image is the one uploaded above.
        HomeHost.waitFor(() -> HomeTest.carImageWidth(home) == 40);
        // The downloaded copy is saved again under the same relative path.
        assertTrue(GPictureBase.isExistFile(home, path));
    }

    @Test
    public void lg09LinksTheUserToALicenceThatLg11ThenLists() {
        Activity module = HomeHost.openHome();
        CallLauncher launcher = new CallLauncher();
        String request = "<SMGBML><LCS_INS_CD>%s</LCS_INS_CD><REQ_TYP>%s</REQ_TYP></SMGBML>";

        // An unknown licence is refused by getLinkUser.
        assertEquals("218000110006", call(h -> launcher.getLinkUser(module, "<SMGBML><LCS_INS_CD>LTH9999</LCS_INS_CD></SMGBML>", h)).getResult());
        // REQ_TYP 1 links the signed-in user to OTHERS and then starts LocalLoginActivity.
        assertEquals("018000090000", call(h -> launcher.updateLicenseLink(module, String.format(request, OTHERS, "1"), h)).getResult());
        assertEquals(LocalLoginActivity.class.getName(), started());
        // After linking, the signed-in user is listed first, followed by the user already on the
        // licence.
        assertEquals(Arrays.asList(HomeHost.USER_INS_ID, "UTH0000000000000002"), linkedUsers(module, OTHERS));

        // An unknown licence and REQ_TYP 4 each give their own code and start no screen.
        assertEquals("218000090006", call(h -> launcher.updateLicenseLink(module, String.format(request, "LTH9999", "1"), h)).getResult());
        assertEquals("118000090001", call(h -> launcher.updateLicenseLink(module, String.format(request, OTHERS, "4"), h)).getResult());
        assertNull(HomeHost.next());
    }

    @Test
    public void lg13RemovesALinkedUserThatLg11NoLongerLists() {
        Activity module = HomeHost.openHome();
        // Before removal, OWN lists the signed-in user and kanya05.
        assertEquals(Arrays.asList(HomeHost.USER_INS_ID, KANYA), linkedUsers(module, OWN));
        List<String> removed = new ArrayList<>();
        ModulesController.deleteLicenseLink(module, OWN, KANYA, removed::add);
        HomeHost.waitFor(() -> !removed.isEmpty());

        assertEquals("018000130000", removed.get(0));
        // After removal, only the signed-in user is left on OWN.
        assertEquals(Arrays.asList(HomeHost.USER_INS_ID), linkedUsers(module, OWN));
        // Removing the same link again gets a different answer from the first removal.
        ModulesController.deleteLicenseLink(module, OWN, KANYA, removed::add);
        // only the vehicle's admin or the user himself may end a link
        ModulesController.deleteLicenseLink(module, OTHERS, "UTH0000000000000002", removed::add);
        // The three answers arrive in call order, which the list comparison below relies on.
        HomeHost.waitFor(() -> removed.size() == 3);
        assertEquals(Arrays.asList("018000130000", "218000130006", "118000130002"), removed);
    }
}
