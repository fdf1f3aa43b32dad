/*
 * Robolectric tests of the home screen that follows a login: the car image, the menu grid and its
 * link to the GL-02 list, the side drawer, badges and a module's tab bar. Each test starts with
 * HomeHost.openHome, which resets the backend and waits for the GL-02 list to load. After it, the
 * test reads AppMain's static state and clicks views, then pops started intents from the
 * application's shadow one at a time. Because the app's state is static, the @After step closes
 * the started screens and then signs out, so the next test in the process starts clean.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.activity.AboutAppActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.BadgeService;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK_TH1111.R;
import th.co.mm.BaseAppModule;
import th.co.mm.ModulesController;
import th.co.mm.TabMenuView;
import th.co.mm.data.response.GL02LocalSv;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void signOut() {
        // a module opened from home (Find my Car's car list polls every 30 s) stops with its screen
        LauncherHost.closeAll();
        // Runs after closeAll, so no screen is left open when the static sign-in state is cleared.
        HomeHost.signOut();
    }

    /** A module's screen opened: one of the app's activities outside the launcher. */
    private static void assertModuleOpened(int id) {
        // Each call pops one intent from the shadow's queue, so every click must be followed by
        // exactly one check, or later checks read the wrong intent.
        Intent started = HomeHost.next();
        assertNotNull("module " + id + " opened nothing", started);
        assertFalse(started.getComponent().getClassName().startsWith("th.co.fenrano.smartGBOOK.launcher"));
    }

    private static int drawable(HomeActivity home, String name) {
        // Returns 0 when no drawable has that name. The tests compare it with an icon's tag, which
        // the grid sets to the id of the drawable it shows.
        return home.getResources().getIdentifier(name, "drawable", home.getPackageName());
    }

    /** The home grid's icons (their drawables), row by row. */
    private static List<View> icons(HomeActivity home) {
        List<View> icons = new ArrayList<>();
        // ll_menu holds one row per two entries, with slots itemMenu1 then itemMenu2. Hidden slots
        // are skipped, so 3 entries give 2 rows whose last right slot is hidden, and the list
        // holds 3 icons in entry order.
        ViewGroup rows = home.findViewById(R.id.ll_menu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.itemMenu1, R.id.itemMenu2}) {
                View icon = rows.getChildAt(i).findViewById(id);
                if (icon.getVisibility() == View.VISIBLE) {
                    icons.add(icon);
                }
            }
        }
        return icons;
    }

    /** The width of the car image home shows (0 while none), once its progress bar is hidden. */
    static int carImageWidth(HomeActivity home) {
        ImageView car = home.findViewById(R.id.ImageViewCarImage);
        // Any visibility other than GONE counts as still loading. Until the progress bar is gone
        // and a bitmap is set, the result is 0, so waitFor keeps polling.
        boolean loading = home.findViewById(R.id.ProgressBarImage).getVisibility() != View.GONE;
        return loading || !(car.getDrawable() instanceof BitmapDrawable) ? 0 : ((BitmapDrawable) car.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void homeShowsTheDefaultCarImageOfItsServiceKey() {
        // HomeHost.waitFor fails with "timed out" if the width never reaches 100 within its 200
        // rounds.
        HomeActivity home = HomeHost.openHome();
        // the server's launcher_car.png, 100 x 60
        HomeHost.waitFor(() -> carImageWidth(home) == 100);
    }

    @Test
    public void eachMenuIconOpensItsModule() {
        HomeActivity home = HomeHost.openHome();
        // The list is null when the server sends no local services. The check below then expects
        // an empty grid and the loop never reads entries.
        List<GL02LocalSv> entries = AppMain.getLocalFuncInformation().getResult().getLocalSvList();
        List<View> icons = icons(home);

        assertEquals(entries == null ? 0 : entries.size(), icons.size());
        for (int i = 0; i < icons.size(); i++) {
            // Icons and entries share an index because icons() walks the rows in order.
            assertEquals(drawable(home, entries.get(i).getIconFileName()), icons.get(i).getTag());
            icons.get(i).performClick();
            assertModuleOpened(entries.get(i).getLocalFunctionID());
        }
    }

    @Test
    public void drawerListsEmergencyContactTheModulesAndTheLaunchersScreens() {
        HomeActivity home = HomeHost.openHome();
        // The information button opens the drawer, but the slide only advances when the drawer's
        // computeScroll is driven, as the loop below does.
        home.findViewById(R.id.ButtonInformation).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // the drawer slides in as frames are drawn
        HomeHost.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });

        ListView list = home.findViewById(R.id.formBody);
        List<FormItem> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((FormItem) list.getAdapter().getItem(i));
        }
        // The first row is emergency contact and the last is the launcher's about screen.
        assertEquals(home.getString(R.string.sgm_emergency_title), items.get(0).getValue());
        assertEquals(home.getString(R.string.sgm_about_t_connect), items.get(items.size() - 1).getValue());
        // between them: the slide entries of the registry, then support, FAQ, language
        int slides = 0;
        for (int i = 0; i < ModulesController.listMenu.size(); i++) {
            slides += ModulesController.listMenu.valueAt(i).isInSlideMenu() ? 1 : 0;
        }
        // One emergency row, the slide modules, then four launcher rows: support, FAQ, language
        // and about. With 3 slide modules, the list holds 8 items.
        assertEquals(1 + slides + 4, items.size());
        for (int i = 1; i <= slides; i++) {
            // The row's view comes from the adapter, and both position and id are i. The row's
            // extra holds its module id as text, which is parsed for the message.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertModuleOpened(Integer.parseInt(items.get(i).getExtra()));
        }
        int about = items.size() - 1;
        list.performItemClick(list.getAdapter().getView(about, null, list), about, about);
        // The about row opens the launcher's own screen. The drawer then closes, which the wait
        // below checks.
        assertEquals(AboutAppActivity.class.getName(), HomeHost.next().getComponent().getClassName());
        HomeHost.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    @Test
    public void aBadgeFromALocalFunctionMarksItsMenuIcon() {
        HomeActivity home = HomeHost.openHome();
        // Home starts several services. Those without a component, or of another class, are popped
        // until BadgeService's intent is reached.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service.getComponent() == null || !BadgeService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric does not run a started service by itself, so the test creates it from home's
        // intent and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(BadgeService.class, service).create().startCommand(0, 1);
        List<GL02LocalSv> entries = AppMain.getLocalFuncInformation().getResult().getLocalSvList();

        for (int i = 0; entries != null && i < entries.size(); i++) {
            // The id travels as a string, the count as an int.
            Intent badge = new Intent("LG_UpdateNotificationNumber")
                    .putExtra("LocalFunctionID", String.valueOf(entries.get(i).getLocalFunctionID()))
                    .putExtra("NotificationNumber", 3);
            LocalBroadcastManager.getInstance(home).sendBroadcast(badge);
            // The lambda needs an effectively final copy of i.
            int at = i;
            // Waits on the model first, then checks the icon. The icon is marked by the drawable
            // named after the entry's icon plus "_n", for example "menu_car" becomes "menu_car_n".
            HomeHost.waitFor(() -> AppMain.getLocalFuncInformation().getResult().getLocalSvList().get(at).getBadge() == 3);
            assertEquals(drawable(home, entries.get(i).getIconFileName() + "_n"), icons(home).get(i).getTag());
        }
        if (entries != null) {
            // a badge for an id that isn't in the menu changes nothing
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("LG_UpdateNotificationNumber")
                    .putExtra("LocalFunctionID", "999").putExtra("NotificationNumber", 3));
            // The condition already holds, so the call only idles the main looper once, which
            // delivers the broadcast before the count is checked.
            HomeHost.waitFor(() -> true);
            assertEquals(entries.size(), icons(home).size());
        }
    }

    /** The tab bar on the screen, or null. */
    private static TabMenuView tabBar(View view) {
        // A depth-first search of the view tree that returns the first TabMenuView found. Leaves
        // that are not groups end the recursion.
        if (view instanceof TabMenuView) {
            return (TabMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabMenuView found = tabBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aModulesTabBarOpensTheOtherTabsAndItsMenuButtonGoesBackHome() {
        HomeActivity home = HomeHost.openHome();
        // Tab i maps to buttons[i], so this test supports at most four tab modules.
        List<BaseAppModule> modules = ModulesController.getTabModules(home);
        int[] buttons = {R.id.ButtonLC1, R.id.ButtonLC2, R.id.ButtonLC3, R.id.ButtonLC4};
        for (BaseAppModule module : modules) {
            LocalFunction.startLocalFromLauncher(home, module.getId());
            // The module's first screen is followed from home. Modules whose screen has no tab bar
            // are skipped.
            TabMenuView tabs = tabBar(LauncherHost.follow(home).getWindow().getDecorView());
            if (tabs == null) {
                continue;
            }
            // the screen's own module is activated and left alone; each other tab opens its module
            for (int i = 0; i < modules.size(); i++) {
                ImageButton button = tabs.findViewById(buttons[i]);
                assertEquals(View.VISIBLE, button.getVisibility());
                // The activated button is the screen's own module and has no click listener. Every
                // other tab has one.
                assertEquals(button.isActivated(), !button.hasOnClickListeners());
                if (!button.isActivated()) {
                    button.performClick();
                    assertModuleOpened(modules.get(i).getId());
                }
            }
            // The test ends after the first screen with a tab bar, once its menu button has
            // brought back home.
            tabs.findViewById(R.id.ButtonMenu).performClick();
            assertEquals(HomeActivity.class.getName(), HomeHost.next().getComponent().getClassName());
            return;
        }
        // Reached only when no module screen had a tab bar, which passes only if there are no tab
        // modules.
        assertTrue("no module screen with a tab bar", modules.isEmpty());
    }
}
