/*
 * A map tile layer that builds each tile request from the base URL and token given at
 * construction, and passes false to the base class whenever priority is set.
 */
package th.co.fenrano.findmycar.view;

import android.content.Context;

import com.synera.api.Layer;

import java.util.Hashtable;

public class NostraMapView extends Layer {

    private String mUrl;
    private String mToken;


    public NostraMapView(Context context, String prefix, int tile_width, int tile_height, String copyright, String url, String token) {
        super(context, prefix, tile_width, tile_height, copyright, 3, 19);
        mUrl = url;
        mToken = token;
    }

    @Override
    public void setPriority(boolean priority) {
        // Whatever value the caller requests, false is passed on.
        super.setPriority(false);
    }

    // Tile path is zoom/y/x
    @Override
    public String url(String str, long x, long y, int zoom, Hashtable<String, String> strings, String s1) {
        // For zoom 5, x 10 and y 20 this yields base + "/tile/5/20/10?token=" + token.
        return mUrl + "/tile/" + zoom + "/" + y + "/" + x + "?token=" + mToken;
    }
}
