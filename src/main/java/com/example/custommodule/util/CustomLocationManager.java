package com.example.custommodule.util;

import android.content.Context;

import th.co.fenrano.findmycar.util.FMCLocationManager;

/** Find my Car's location manager (GPS, network and fused fixes into one callback). */
public class CustomLocationManager extends FMCLocationManager {

    public CustomLocationManager(Context context, LocationCallbackListener callback) {
        super(context, callback);
    }
}
