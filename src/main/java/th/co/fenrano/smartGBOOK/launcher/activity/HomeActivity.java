package th.co.fenrano.smartGBOOK.launcher.activity;

/**
 * The home screen (action "home", layout form_home_layout): the main menu that MenuActivity
 * serves.
 */
public class HomeActivity extends MenuActivity {
}
