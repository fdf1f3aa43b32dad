package com.synera.api;

import android.content.Context;

/** Stand-in for the vendor map SDK (Synera): a layer that draws nothing. */
public class EmptyLayer extends Layer {

    public EmptyLayer(Context context, String name, int weight, int minLevel, int maxLevel) {
        super(context, name, 0, weight, "", minLevel, maxLevel);
    }
}
