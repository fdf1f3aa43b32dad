package com.synera.api;

import android.content.Context;

import java.util.Hashtable;

/**
 * Stand-in for the vendor map SDK (Synera), which is not to be had: a map layer keeps its name,
 * tile URL template, zoom range and drawing settings, and builds the URL of a tile.
 */
public class Layer {
    protected final Context context;
    private final String name;
    private final int type;
    private final int weight;
    private final String layerUrl;
    private final int minLevel;
    private final int maxLevel;
    private float opacity = 1f;
    private boolean transparent;
    private boolean priority;
    private int refreshIntervalSec;
    private Hashtable<String, String> getExtraParams = new Hashtable<>();

    public Layer(Context context, String name, int type, int weight, String layerUrl, int minLevel, int maxLevel) {
        this.context = context;
        this.name = name;
        this.type = type;
        this.weight = weight;
        this.layerUrl = layerUrl;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setRefreshIntervalSec(int seconds) {
        this.refreshIntervalSec = seconds;
    }

    public void setGETExtraParams(Hashtable<String, String> params) {
        this.getExtraParams = params;
    }

    /** The URL of one tile: the template with {z}, {x} and {y} filled and the extra GET parameters. */
    public String url(String url, long tilex, long tiley, int zoom, Hashtable<String, String> tileExtraParameters,
                      String headers) {
        StringBuilder sb = new StringBuilder(url.replace("{z}", String.valueOf(zoom))
                .replace("{x}", String.valueOf(tilex)).replace("{y}", String.valueOf(tiley)));
        for (java.util.Map.Entry<String, String> e : tileExtraParameters.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
