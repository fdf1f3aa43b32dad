package com.synera.api;

import android.content.Context;

/** Stand-in for the vendor map SDK (Synera): a layer served from the vendor's own tile server. */
public class SyneraLayer extends Layer {

    public SyneraLayer(Context context, String name, int weight, int minLevel, int maxLevel) {
        super(context, name, 0, weight, "", minLevel, maxLevel);
    }
}
