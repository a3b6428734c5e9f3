/*
 * Lookups go to memory first, then to disk. ImageWorker calls getBitmapFromMemCache on the UI
 * thread and getBitmapFromDiskCache in its background task, then hands each newly loaded bitmap to
 * addBitmapToCache, which fills both levels. Caches are kept in a static map keyed by disk folder
 * path, so all callers naming the same folder share one object and its memory cache.
 */
package l23rf.main.bitmapHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A named bitmap cache: decoded bitmaps in memory, compressed copies on disk. One cache of each
 * name lives in the process, so a screen opened again finds the bitmaps it cached before.
 */
public class ImageCache {
	private static final Map<String, ImageCache> CACHES = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final DiskLruCache mDiskCache;

	public static class ImageCacheParams {
		public String uniqueName;
		/**
		 * The memory budget in bytes, 5 MB, weighed by sizeOf below.
		 */
		public int memCacheSize = 1024 * 1024 * 5;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private ImageCache(Context context, ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts the bytes held by the pixels. For example, a 100x100 ARGB_8888 bitmap has
				// 400-byte rows, so it weighs 40,000 bytes, and about 131 such bitmaps fit in the
				// default 5 MB.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mDiskCache = DiskLruCache.openCache(context, params.uniqueName);
	}

	public static ImageCache findOrCreateCache(FragmentActivity activity, String uniqueName) {
		return findOrCreateCache(activity, new ImageCacheParams(uniqueName));
	}

	public static ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
		return findOrCreateCache((Context) activity, params);
	}

	static synchronized ImageCache findOrCreateCache(Context context, ImageCacheParams params) {
		String dir = DiskLruCache.getDiskCacheDir(context, params.uniqueName).getPath();
		ImageCache cache = CACHES.get(dir);
		if (cache == null) {
			// The application context is kept, not the activity, because the cache is held in a
			// static map beyond any one screen.
			cache = new ImageCache(context.getApplicationContext(), params);
			CACHES.put(dir, cache);
		}
		return cache;
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		// Skips recompressing when the disk already holds this key; the check also refreshes that
		// file's age.
		if (mDiskCache.get(key) == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			try {
				mDiskCache.put(key, new ByteArrayInputStream(out.toByteArray()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	Bitmap getBitmapFromDiskCache(String key) {
		File file = mDiskCache.get(key);
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Empties this cache, in memory and on disk.
	 */
	public void clearCaches() {
		mMemoryCache.evictAll();
		mDiskCache.clearCache();
	}
}
