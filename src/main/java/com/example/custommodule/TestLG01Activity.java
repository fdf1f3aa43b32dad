/*
 * Test screen with five buttons. Each opens a launcher screen through ModulesController, passing
 * the XML received in the launching Intent together with the chosen screen ID.
 */
package com.example.custommodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import th.co.mm.ModulesController;

public class TestLG01Activity extends Activity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the "xml" extra, which is null when the Intent has none.
     */
    String xmlparm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_lg01);
        Intent intent = getIntent();
        xmlparm = intent.getStringExtra("xml");

        findViewById(R.id.goto_global_100).setOnClickListener(this);
        findViewById(R.id.goto_global_201).setOnClickListener(this);
        findViewById(R.id.goto_global_202).setOnClickListener(this);
        findViewById(R.id.goto_global_203).setOnClickListener(this);
        findViewById(R.id.goto_global_204).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Defaults to 100, so any other view routed here still requests screen 100; for example,
        // goto_global_203 sends "203". The third and fourth arguments are always "203" and "0".
        int screenId = 100;
        if (v.getId() == R.id.goto_global_100) {
            screenId = 100;
        } else if (v.getId() == R.id.goto_global_201) {
            screenId = 201;
        } else if (v.getId() == R.id.goto_global_202) {
            screenId = 202;
        } else if (v.getId() == R.id.goto_global_203) {
            screenId = 203;
        } else if (v.getId() == R.id.goto_global_204) {
            screenId = 204;
        }
        ModulesController.startLauncherFromLocal(this, String.valueOf(screenId), "203", "0", xmlparm);
    }
}
