/*
 * Wraps an ImageFetcher sized to the thumbnail dimension. Each call passes the URL itself as the
 * key, so no ImageWorkerAdapter is needed.
 */
package l23rf.main.LightboxHandler;

import android.content.Context;
import android.widget.ImageView;

import l23rf.main.R;
import l23rf.main.bitmapHandler.ImageFetcher;

/**
 * Shows the cover thumbnails of the lightbox list: downloaded off the UI thread, kept in memory,
 * and set on the row's view unless the row has been given another URL meanwhile.
 */
public class ImageLoader {
	private final ImageFetcher mImageFetcher;

	public ImageLoader(Context context) {
		// The fetcher shares the process-wide thumbs cache, so covers loaded here are also found
		// by other ImageFetchers in the app.
		mImageFetcher = new ImageFetcher(context,
				context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
	}

	public void DisplayImage(String url, ImageView imageView) {
		mImageFetcher.loadImage(url, imageView);
	}
}
