package th.co.mm.triprally.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide configuration
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
