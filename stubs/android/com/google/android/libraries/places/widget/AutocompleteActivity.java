package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Places autocomplete screen: the query typed in the field is looked up with
 * the platform Geocoder (limited to the requested country), and the place tapped in the list is the
 * answer.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private final List<Place> found = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText query = new EditText(this);
        query.setSingleLine(true);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
        ListView list = new ListView(this);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(found.get(position));
            }
        });
        root.addView(query);
        root.addView(list);
        setContentView(root);
    }

    private void search(String text) {
        found.clear();
        names.clear();
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        try {
            List<Address> addresses = new Geocoder(this).getFromLocationName(text, 10);
            for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                if (country != null && address.getCountryCode() != null && !country.equalsIgnoreCase(address.getCountryCode())) {
                    continue;
                }
                String name = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                String id = String.format(Locale.US, "%.6f,%.6f", address.getLatitude(), address.getLongitude());
                found.add(new Place(id, name, new com.google.android.gms.maps.model.LatLng(address.getLatitude(), address.getLongitude())));
                names.add(name);
            }
        } catch (IOException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.NETWORK_ERROR)
                    .putExtra(Autocomplete.EXTRA_MESSAGE, e.getMessage()));
            finish();
        }
    }

    private void choose(Place place) {
        Places.remember(place);
        setResult(RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_ID, place.getId())
                .putExtra(Autocomplete.EXTRA_NAME, place.getName())
                .putExtra(Autocomplete.EXTRA_LAT, place.getLatLng().latitude)
                .putExtra(Autocomplete.EXTRA_LNG, place.getLatLng().longitude));
        finish();
    }
}
