package th.co.fenrano.findmycar.glide;

import com.bumptech.glide.request.RequestOptions;

/** The app's request options (what Glide's annotation processor makes for MyAppGlideModule). */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
