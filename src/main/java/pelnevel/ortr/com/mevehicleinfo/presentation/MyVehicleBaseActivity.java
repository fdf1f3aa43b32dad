package pelnevel.ortr.com.mevehicleinfo.presentation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the module's entry screens.
 */
public class MyVehicleBaseActivity extends AppCompatActivity {
}
