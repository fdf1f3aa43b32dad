/*
 * Keys bitmaps by page position in a SparseArray and never holds more than poolSize of them. Every
 * get clears the bitmap to white, hits included, so the caller must redraw the page. remove and
 * clear recycle bitmaps, so callers must drop any they still hold.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

/**
 * Page bitmaps of one size, at most poolSize of them: asking for a new page reuses the bitmap of
 * the page farthest from it, cleared to white.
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
    public Bitmap get(int position) {
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap == null) {
            // A full pool reuses, without recycling, the bitmap whose key is farthest from the
            // request; on a tie the lower key wins, as keys are sorted and the test is strict.
            // E.g. pages 2, 5, 6 and a request for 4 give distances 2, 1, 2, so page 2's bitmap
            // moves to 4. poolSize must be at least 1.
            if (bitmaps.size() >= poolSize) {
                int farthest = 0;
                for (int i = 1; i < bitmaps.size(); i++) {
                    if (Math.abs(bitmaps.keyAt(i) - position) > Math.abs(bitmaps.keyAt(farthest) - position)) {
                        farthest = i;
                    }
                }
                bitmap = bitmaps.valueAt(farthest);
                bitmaps.removeAt(farthest);
            } else {
                bitmap = Bitmap.createBitmap(width, height, config);
            }
            bitmaps.put(position, bitmap);
        }
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    @Override
    public void remove(int position) {
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap != null) {
            bitmaps.remove(position);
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
