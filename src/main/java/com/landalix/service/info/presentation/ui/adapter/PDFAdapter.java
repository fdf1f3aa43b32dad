/*
 * Renders the pages of a PDF into a RecyclerView, one page per row. The constructor opens a
 * PdfRenderer over the given descriptor and measures the first page to size the bitmaps a
 * PDFBitmapPool hands out. Each bind renders its page into the container's bitmap for that
 * position. Glide then passes that bitmap, capped by MaxSizeTransformation at twice the screen
 * width, into the row's ImageView. clear releases the bitmaps and closes the renderer once the
 * list is done with them.
 */
package com.landalix.service.info.presentation.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.landalix.service.info.R;

import java.io.IOException;

public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PDFViewHolder> {


    private static final int DEFAULT_SCREEN_SIZE = 5;

    /**
     * Pages are rendered at 30% of their size at the device density.
     */
    private static final float DEFAULT_SCALE_FACTOR = 0.3f;

    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * PDF page sizes are in points, 72 per inch.
     */
    int PDF_RESOLUTION_DPI = 72;


    private final ParcelFileDescriptor parcelFileDescriptor;

    private final PdfRenderer pdfRenderer;

    private final int densityDpi;

    /**
     * Width cap for MaxSizeTransformation: twice the display width, e.g. 2160 px on a screen 1080
     * px wide.
     */
    private final int maxSize;

    private int pageHeight;

    protected BitmapContainer bitmapContainer;


    /**
     * Throws IOException when the descriptor does not hold a readable PDF; PDFViewerActivity
     * catches it and leaves the list empty.
     */
    public PDFAdapter(ParcelFileDescriptor parcelFileDescriptor, DisplayMetrics displayMetrics) throws IOException {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.pdfRenderer = new PdfRenderer(parcelFileDescriptor);
        this.densityDpi = displayMetrics.densityDpi;
        this.maxSize = displayMetrics.widthPixels * 2;
        this.bitmapContainer = extractConfigPdfFromFirstPage(densityDpi);
    }

    @Override
    public PDFViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_info_item_pdf, viewGroup, false);
        return new PDFViewHolder(item);
    }




    /**
     * Closes the renderer, so call it only once no more rows will bind, as PDFViewerActivity does
     * in onDestroy.
     */
    public void clear() {
        if (pdfRenderer != null) {
            bitmapContainer.clear();
            pdfRenderer.close();
        }
    }

    @Override
    public void onBindViewHolder(PDFViewHolder pdfViewHolder, int position) {
        pdfViewHolder.bindUI(position);
    }

    @Override
    public int getItemCount() {
        return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
    }




    /**
     * The integer math happens before the scale is applied: 480 dpi and 612 points give 480 × 612
     * / 72 = 4080, times 0.3 = 1224 pixels.
     */
    private int toPixelDimension(int points, float scaleFactor, int densityDpi) {
        return (int) (densityDpi * points / PDF_RESOLUTION_DPI * scaleFactor);
    }

    protected BitmapContainer extractConfigPdfFromFirstPage(int densityDpi) {

        PdfRenderer.Page page = pdfRenderer.openPage(0); // Use first page to extract configs
        int width = toPixelDimension(page.getWidth(), DEFAULT_SCALE_FACTOR, densityDpi);
        pageHeight = toPixelDimension(page.getHeight(), DEFAULT_SCALE_FACTOR, densityDpi);

        // Closed before returning, because PdfRenderer allows only one open page at a time and
        // bindUI opens pages later.
        page.close();

        // Every page is drawn into bitmaps of this first-page size, so pages of another size get
        // the same dimensions.
        BitmapContainer bitmapContainer = new PDFBitmapPool(DEFAULT_SCREEN_SIZE, width, pageHeight, DEFAULT_CONFIG);
        return bitmapContainer;
    }

    public class PDFViewHolder extends RecyclerView.ViewHolder {
        private final ImageView renderedImage;
        private CustomTarget<Bitmap> target;

        public PDFViewHolder(View itemView) {
            super(itemView);
            renderedImage = itemView.findViewById(R.id.service_info_pdf_image);
        }

        public void bindUI(int position) {
            // Opens, renders and closes the page within this call, keeping to PdfRenderer's rule
            // of one open page.
            PdfRenderer.Page page = pdfRenderer.openPage(position);
            Bitmap bitmap = bitmapContainer.get(position);

            // A null clip and transform draw the whole page over the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            // Clears the recycled row so it does not show the previous page while Glide loads,
            // and cancels the row's earlier load so its late result cannot replace this page.
            Glide.with(itemView).clear(target);
            renderedImage.setImageBitmap(null);
            // The bitmap is already in memory, so disk caching is off. The target is kept so the
            // next bind of this row can clear it.
            target = Glide.with(itemView)
                    .asBitmap()
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new MaxSizeTransformation(itemView.getContext(), maxSize))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            renderedImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

}
