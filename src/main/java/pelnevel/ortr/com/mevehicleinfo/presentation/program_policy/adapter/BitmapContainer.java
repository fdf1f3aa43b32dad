/*
 * Int-keyed bitmap store whose entries can be fetched, dropped singly, or cleared all at once.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy.adapter;

import android.graphics.Bitmap;

public interface BitmapContainer {

    Bitmap get(int key);

    void remove(int key);

    void clear();
}
