/*
 * Keeps two disk folders. "http" holds the downloaded bytes as served, while the thumbs ImageCache
 * holds the decoded, downsampled bitmaps recompressed as JPEG. processBitmap runs on ImageWorker's
 * background thread, and only after the thumbs cache has missed.
 */
package l23rf.main.bitmapHandler;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An ImageResizer that downloads its URLs into the "http" disk cache, then decodes them. Until it
 * is given another cache it keeps what it loads in the thumbnail cache.
 */
public class ImageFetcher extends ImageResizer {
	private static final String HTTP_CACHE_DIR = "http";
	private static final String THUMBS_CACHE_DIR = "thumbs";
	private final DiskLruCache mHttpCache;

	public ImageFetcher(Context context, int imageSize) {
		super(imageSize);
		mHttpCache = DiskLruCache.openCache(context, HTTP_CACHE_DIR);
		setImageCache(ImageCache.findOrCreateCache(context,
				new ImageCache.ImageCacheParams(THUMBS_CACHE_DIR)));
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		File file = downloadBitmap(String.valueOf(data));
		return file == null ? null : decodeSampledBitmapFromFile(file.getAbsolutePath());
	}

	/**
	 * A URL already in the http folder is not downloaded again. A failed download is printed and
	 * yields null, which leaves the image view empty.
	 */
	private File downloadBitmap(String urlString) {
		File file = mHttpCache.get(urlString);
		if (file != null) {
			return file;
		}
		try {
			InputStream in = new URL(urlString).openStream();
			try {
				return mHttpCache.put(urlString, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
