/*
 * RecyclerView adapter that shows each page of a PDF as an image. The constructor opens a
 * PdfRenderer on the given descriptor and sizes a bitmap container from the first page. On each
 * bind, the page is rendered into the container's bitmap for that position, and Glide then scales
 * it to at most twice the screen width and puts it in the row's ImageView. The renderer and
 * container are shared by all rows, and clear() releases them when the list is done.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.program_policy.adapter;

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

import java.io.IOException;

import pelnevel.ortr.com.mevehicleinfo.R;

public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PDFViewHolder> {

    private static final float DEFAULT_SCALE_FACTOR = .3f;
    private static final int DEFAULT_SCREEN_SIZE = 5;
    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * PDF page sizes are in points, 72 per inch, so this value turns them into device pixels
     * together with densityDpi.
     */
    int PDF_RESOLUTION_DPI = 72;
    private final PdfRenderer pdfRenderer;
    private final ParcelFileDescriptor parcelFileDescriptor;
    private final int densityDpi;
    private final int maxSize;
    protected BitmapContainer bitmapContainer;
    public class PDFViewHolder extends RecyclerView.ViewHolder {
        private final ImageView renderedImage;
        private CustomTarget<Bitmap> pageTarget;
        public PDFViewHolder(View itemView) {
            super(itemView);
            renderedImage = itemView.findViewById(R.id.pdf_image_view);
        }
        public void bindUI(int index) {
            // The page is closed right after rendering because PdfRenderer allows only one open
            // page at a time.
            PdfRenderer.Page currentPage = pdfRenderer.openPage(index);
            Bitmap bitmap = bitmapContainer.get(index);
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            currentPage.close();
            renderedImage.setImageBitmap(null);
            // Cancels any load still pending from this recycled holder's previous position, so its
            // result cannot overwrite the new page.
            Glide.with(itemView).clear(pageTarget);
            // Loads the rendered bitmap without disk caching and narrows it to maxSize before it
            // is shown; onLoadCleared leaves the ImageView untouched.
            pageTarget = Glide.with(itemView)
                    .asBitmap()
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new MaxSizeTransformation(itemView.getContext(), maxSize))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            renderedImage.setImageBitmap(resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            /* ignore */
                        }
                    });
        }
    }
    public PDFAdapter(ParcelFileDescriptor parcelFileDescriptor, DisplayMetrics metrics) throws IOException {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.pdfRenderer = new PdfRenderer(this.parcelFileDescriptor);
        this.densityDpi = metrics.densityDpi;
        // Example: a 1080-pixel-wide screen gives a maxSize of 2160.
        this.maxSize = (metrics.widthPixels * 2);
        this.bitmapContainer = extractConfigPdfFromFirstPage(this.densityDpi);
    }
    protected BitmapContainer extractConfigPdfFromFirstPage(int densityDpi) {
        PdfRenderer.Page firstPage = pdfRenderer.openPage(0);
        int pdfCacheWidth = toPixelDimension(firstPage.getWidth(), DEFAULT_SCALE_FACTOR, densityDpi);
        int pdfCacheHeight = toPixelDimension(firstPage.getHeight(), DEFAULT_SCALE_FACTOR, densityDpi);
        firstPage.close();
        // The container is built from DEFAULT_SCREEN_SIZE, the scaled first-page width and height,
        // and ARGB_8888.
        return new PDFBitmapPool(DEFAULT_SCREEN_SIZE, pdfCacheWidth, pdfCacheHeight, DEFAULT_CONFIG);
    }
    // Converts a page length in PDF points to scaled screen pixels.
    private int toPixelDimension(int length, float scaleFactor, int densityDpi) {
        // The int product is divided by 72 before the float scale is applied; e.g. 480 dpi and 612
        // points give 480 * 612 / 72 = 4080, times 0.3 = 1224 pixels.
        return (int) (densityDpi * length / (this.PDF_RESOLUTION_DPI) * scaleFactor);
    }
    @Override
    public PDFViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View renderedPage = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pdf_vehicle_info, parent, false);
        return new PDFViewHolder(renderedPage);
    }
    public void clear() {
        if (pdfRenderer != null) {
            // Bitmaps are cleared before the renderer is closed; after this call no row may be
            // bound again, since opening a page on a closed PdfRenderer throws.
            bitmapContainer.clear();
            pdfRenderer.close();
        }
    }
    @Override
    public void onBindViewHolder(PDFViewHolder holder, int position) {
        holder.bindUI(position);
    }
    @Override
    public int getItemCount() {
        // Each page of the PDF is one row.
        return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
    }
}
