/*
 * Downloads one image from a URL on a background thread and shows it in an ImageView at the view's
 * current width, keeping the image's aspect ratio. onPreExecute hides the image view and its
 * companion views first. doInBackground reads the whole response into memory and decodes it.
 * onPostExecute shows the views again only when decoding produced a bitmap with a non-zero width,
 * so a failed download leaves them all hidden.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView     mImageView  = null;
	/**
	 * Views hidden and shown together with the image; the loops iterate it without a null check,
	 * so callers must pass an array, possibly empty.
	 */
	private View[]        mOtherViews = null;
	private static final int BUFFER_IO_SIZE = 8000;

	@SuppressWarnings("unused")
	public DownloadImageTask(Activity activity, ImageView imageView,
			View[] otherViews) {
		mImageView = imageView;
		mOtherViews = otherViews;
	}

	protected void onPreExecute() {

		for (View view: mOtherViews) {
			view.setVisibility(LinearLayout.INVISIBLE);
		}
		mImageView.setVisibility(LinearLayout.INVISIBLE);
	}
    
    protected Bitmap doInBackground(String... urls) {
    	// Only the first URL argument is used; any further ones are ignored.
    	return loadImageFromUrl(urls[0]);
    }
    
    protected void onPostExecute(Bitmap bitmap) {
    	
    	// 画像が無い場合は処理を抜ける
    	if (bitmap == null) {
    		return;
    	}
    	// A zero-width bitmap would make the scale below divide by zero, so it is treated like a
    	// missing image.
    	if (bitmap.getWidth() == 0){
    		return;
    	}
    	
		mImageView.setVisibility(LinearLayout.VISIBLE);
		for (View view: mOtherViews) {
			view.setVisibility(LinearLayout.VISIBLE);
		}

        // 画像をセット
		mImageView.setImageBitmap(bitmap);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The scale maps bitmap width onto the view's current laid-out width, e.g. a 600 px view
		// and a 300x200 bitmap give scale 2.0 and a height of 400.
		float scale = (float)mImageView.getWidth() / (float)bitmap.getWidth();
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(
				mImageView.getWidth(),
				(int)(bitmap.getHeight() * scale)));
    }
    
    /** URLから画像を取得する */
    private Bitmap loadImageFromUrl(String strUrl) {
    	// Null or empty URLs yield null, which onPostExecute treats as no image.
    	if (strUrl == null || strUrl.equals("")) {
    		return null;
    	}
    	
    	BufferedInputStream input = null;
    	try {
    		URL url = new URL(strUrl);
    		input = new BufferedInputStream(
    				FirebasePerfUrlConnection.openStream(url), BUFFER_IO_SIZE);

    		ByteArrayOutputStream bufferOutStream = new ByteArrayOutputStream();
    		BufferedOutputStream output = new BufferedOutputStream(
    				bufferOutStream, BUFFER_IO_SIZE);

    		copy(input, output);
    		output.flush();

    		// decodeByteArray returns null when the bytes are not a decodable image, which again
    		// leaves the views hidden.
    		return BitmapFactory.decodeByteArray(
    				bufferOutStream.toByteArray(), 0, bufferOutStream.size());
    	} catch (Exception exception) {
    		Log4z.trace("Download Fail from " + strUrl);
    		return null;
    	} finally {
    		if (input != null) {
    			try {
    				input.close();
    			} catch (IOException ignored) {
    			}
    		}
    	}

    }

	private void copy(InputStream input, OutputStream output)
	throws IOException
	    {
			byte[] buffer = new byte[256];
			int bytesRead = 0;
		
			// read returns -1 only at end of stream, which ends the copy.
			while ((bytesRead = input.read(buffer)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
	}

}
