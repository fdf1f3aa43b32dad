/*
 * Shows a toolbar with an up arrow and, on first creation, adds NotificationEditFragment to
 * R.id.root. Pressing up finishes this activity and returns to the screen that started it.
 */
package th.co.fenrano.findmycar.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.base.BaseActivity;
import th.co.fenrano.findmycar.fragment.NotificationEditFragment;

/** Hosts the notification edit mode; up closes it. */
public class NotificationEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the fragment itself; because this uses
        // add, running it again would stack a second copy.
        if (savedInstanceState == null) {
            NotificationEditFragment fragment = NotificationEditFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up press as handled, so it goes no further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
