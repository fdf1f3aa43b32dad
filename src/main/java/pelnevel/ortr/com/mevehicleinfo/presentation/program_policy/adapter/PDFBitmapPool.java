/*
 * Hands out page bitmaps by page index. get returns the held bitmap or creates one while there is
 * room. When the pool is full, it reuses the held bitmap whose key is farthest from the requested
 * one and clears it. remove and clear recycle bitmaps, so a bitmap returned earlier must not be
 * drawn after its key is removed or the pool is cleared.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Keeps at most poolSize page bitmaps of one size. A page that is not held reuses the bitmap of
 * the held page farthest from it, so scrolling needs no new allocations.
 */
public class PDFBitmapPool implements BitmapContainer {

    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final int poolSize;
    private final int width;
    private final int height;
    private final Bitmap.Config config;

    public PDFBitmapPool(int poolSize, int width, int height, Bitmap.Config config) {
        this.poolSize = poolSize;
        this.width = width;
        this.height = height;
        this.config = config;
    }

    @Override
    public Bitmap get(int key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Every bitmap has the same width, height and config, so any of them can later be reused
        // for any page.
        if (bitmaps.size() < poolSize) {
            bitmap = Bitmap.createBitmap(width, height, config);
        } else {
            // Example: holding pages 3, 4 and 5 with poolSize 3, get(6) picks page 3, at distance
            // 3. On a tie the earlier key is kept, since only a strictly greater distance replaces
            // it.
            int farthest = bitmaps.keyAt(0);
            for (int i = 1; i < bitmaps.size(); i++) {
                if (Math.abs(bitmaps.keyAt(i) - key) > Math.abs(farthest - key)) {
                    farthest = bitmaps.keyAt(i);
                }
            }
            bitmap = bitmaps.get(farthest);
            bitmaps.remove(farthest);
            // Erases the old page's pixels to fully transparent, so none of them show under the
            // new page.
            bitmap.eraseColor(0);
        }
        bitmaps.put(key, bitmap);
        return bitmap;
    }

    @Override
    public void remove(int key) {
        Bitmap bitmap = bitmaps.get(key);
        bitmaps.remove(key);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
        bitmaps.clear();
    }
}
