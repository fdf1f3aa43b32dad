/*
 * Plain map tile layer: both constructors pass a fixed name and base URL to Layer, and the second
 * lets the caller choose the weight and zoom range.
 */
package com.synera.api.layer;

import android.content.Context;

import com.synera.api.Layer;

/**
 * Thaichote map.
 */
public class ThaichoteLayer extends Layer {
	
	public static final String NAME = "thaichote";
	private static final int WEIGHT = 2;
	/**
	 * Holds no placeholders and this class does not override url.
	 */
	private static final String LAYER_URL = "https://ms.simplethai.net/mapproxy/wmts/thaichote/GLOBAL_WEBMERCATOR/";
	private static final int MIN_LEVEL = 1;
	private static final int MAX_LEVEL = 18;

	public ThaichoteLayer(Context context) {
		super(context, NAME, 3, WEIGHT, LAYER_URL, MIN_LEVEL, MAX_LEVEL);
	}

	public ThaichoteLayer(Context context, int weight, int minLevel, int maxLevel) {
		super(context, NAME, 3, weight, LAYER_URL, minLevel, maxLevel);
	}

}
