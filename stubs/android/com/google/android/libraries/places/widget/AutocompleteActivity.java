package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * Stand-in for the Google Places autocomplete screen: the text typed in the field is looked up on
 * the places server (in the requested country), and the place tapped in the list is the answer.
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
        EditText query = new EditText(this);
        query.setSingleLine(true);
        // The SDK looks up places as the user types; this stub searches only when the field's
        // editor action fires, such as Enter.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

    private void search(final String text) {
        final String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Place> places = Places.createClient(AutocompleteActivity.this).autocomplete(text, country);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            found.clear();
                            found.addAll(places);
                            names.clear();
                            for (Place place : places) {
                                names.add(place.getName());
                            }
                        }
                    });
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, CommonStatusCodes.NETWORK_ERROR)
                                    .putExtra(Autocomplete.EXTRA_MESSAGE, e.getMessage()));
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void choose(Place place) {
        setResult(RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_ID, place.getId())
                .putExtra(Autocomplete.EXTRA_NAME, place.getName())
                .putExtra(Autocomplete.EXTRA_LAT, place.getLatLng().latitude)
                .putExtra(Autocomplete.EXTRA_LNG, place.getLatLng().longitude));
        finish();
    }
}
