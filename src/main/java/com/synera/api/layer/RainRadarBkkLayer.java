/*
 * Supplies a rain radar tile overlay whose request URL is filled in per tile with the zoom, tile
 * coordinates and a time stamp from the device clock. Both constructors hand the name and URL
 * template to Layer, then call onCreate, which sets the opacity and a refresh interval of 300
 * seconds.
 */
package com.synera.api.layer;

import android.content.Context;

import com.synera.api.Layer;
import com.synera.api.logging.LDLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class RainRadarBkkLayer extends Layer {
	
	public static final String NAME = "rain_radar_bkk";
	private static final int WEIGHT = 3;
	private static final String LAYER_URL = "https://ms.simplethai.net/mapproxy/wmts/rain_radar_bkk/GLOBAL_WEBMERCATOR/{z}/{x}/{y}.png?time={time}";
	private static final float OPACITY = 0.55f;
	private static final int MIN_LEVEL = 8;
	private static final int MAX_LEVEL = 14;
	private static final int INTERVAL_SECOND = 300; // 5 mins


	/**
	 * Rain radar of Bangkok.
	 **/

	public RainRadarBkkLayer(Context context) {
		// onCreate runs after super so its setters act on the fully built parent.
		super(context, NAME, 1, WEIGHT, LAYER_URL, MIN_LEVEL, MAX_LEVEL);
		onCreate();
	}

	/**
	 * Keeps the fixed name and URL template but lets the caller set the weight and zoom range.
	 */
	public RainRadarBkkLayer(Context context, int weight, int minLevel, int maxLevel) {
		super(context, NAME, 1, weight, LAYER_URL, minLevel, maxLevel);
		onCreate();
	}

	private void onCreate() {
		this.setOpacity(OPACITY);
		this.setRefreshIntervalSec(INTERVAL_SECOND);
	}

	/**
	 * Replaces each placeholder in the given template. Because {time} sits at the very end,
	 * cutting the last character shortens the stamp to 11 digits, so every request within the same
	 * ten-minute block (for example 14:30 to 14:39) builds the same URL.
	 */
	@Override
	public String url(String url, long tilex, long tiley, int zoom, Hashtable<String, String> tileExtraParameters,
					  String headers) {
		// Formats in the device's default time zone, so a clock reading of 14:37 ends the stamp in
		// 1437.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String time = sdf.format(new Date(System.currentTimeMillis()));

		url = url.replace("{z}", String.valueOf(zoom));
		url = url.replace("{x}", String.valueOf(tilex));
		url = url.replace("{y}", String.valueOf(tiley));
		url = url.replace("{time}", time);

		// drop the last minute digit of the time stamp
		url = url.substring(0, url.length() - 1);

		// Logs the final URL after trimming.
		LDLog.d(url);

		return url;
	}

}
