/*
 * A tile layer whose url method returns an empty string for every tile, whatever the coordinates
 * or zoom, so it never produces a tile address.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;

import com.synera.api.Layer;

import java.util.Hashtable;

public class EmptyMapView extends Layer {


    public EmptyMapView(Context context, String prefix, int tile_width, int tile_height, String copyright) {
        super(context, prefix, tile_width, tile_height, copyright, 1, 13);
    }

    @Override
    public String url(String str, long x, long y, int zoom, Hashtable<String, String> strings, String s1) {

        return "";
    }
}
