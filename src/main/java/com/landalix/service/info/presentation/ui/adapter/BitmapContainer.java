/*
 * Source of the bitmaps PDFAdapter renders pages into, looked up by position, with removal and
 * clearing.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.graphics.Bitmap;

public interface BitmapContainer {

   Bitmap get(int position);

   void remove(int position);

   void clear();
}
