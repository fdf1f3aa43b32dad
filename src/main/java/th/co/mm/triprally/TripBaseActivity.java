package th.co.mm.triprally;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the trip rally screens with an app bar.
 */
public class TripBaseActivity extends AppCompatActivity {
}
