/*
 * Builds a transparent traffic overlay that refreshes every 30 seconds. Each constructor calls
 * Layer's constructor, then onCreate, then setPriority(true).
 */
package com.synera.api.layer;

import android.content.Context;

import com.synera.api.Layer;
import com.synera.api.util.ParameterUtil;

import java.util.Hashtable;

public class TrafficLayer extends Layer {

	public static final String NAME = "trafficoverlay";
	private static final int WEIGHT = 2;
	private static final String LAYER_URL = "https://mstraffic1.synera.com/mmmap/img.php";
	private static final int MIN_LEVEL = 7;
	private static final int MAX_LEVEL = 16;
	private static final int INTERVAL_SECOND = 30;

	/**
	 * Traffic map by Synera
	 */
	public TrafficLayer(Context context) {
		super(context, NAME, 0, WEIGHT, LAYER_URL, MIN_LEVEL, MAX_LEVEL);
		onCreate();
		setPriority(true);
	}

	public TrafficLayer(Context context, int weight, int minLevel, int maxLevel) {
		super(context, NAME, 0, weight, LAYER_URL, minLevel, maxLevel);
		onCreate();
		setPriority(true);
	}

	private void onCreate() {
		this.setTransparent(true);
		this.setRefreshIntervalSec(INTERVAL_SECOND);
		
		// Uses an anonymous Hashtable subclass filled at construction, so the timestamp is
		// computed once when the layer is built and this map keeps that single value.
		this.setGETExtraParams(new Hashtable<String, String>() {{
			put(ParameterUtil.PARAMETER_TIMESTAMP, ParameterUtil.getTimestamp(0, 0, 1));
		}});
	}

}
