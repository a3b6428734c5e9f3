/*
 * A load first tries the memory cache on the calling thread. It then starts a BitmapWorkerTask
 * that tries the disk cache and finally the subclass's processBitmap, storing what it gets in both
 * caches. A static map from each image view to its current task, shared by every worker, makes a
 * view recycled for another item show only the latest item's bitmap.
 */
package l23rf.main.bitmapHandler;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into ImageViews off the UI thread, from the image cache when it holds them. The
 * items to load are taken from an ImageWorkerAdapter.
 */
public abstract class ImageWorker {
	/**
	 * Weak keys let a view that is no longer referenced drop out of the map along with its task
	 * entry.
	 */
	private static final Map<ImageView, BitmapWorkerTask> TASKS = new WeakHashMap<ImageView, BitmapWorkerTask>();

	private ImageCache mImageCache;
	private ImageWorkerAdapter mImageWorkerAdapter;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;

	/**
	 * Shows item num of the adapter in the image view.
	 */
	public void loadImage(int num, ImageView imageView) {
		loadImage(mImageWorkerAdapter.getItem(num), imageView);
	}

	/**
	 * Shows the bitmap of data (a URL) in the image view: at once when it is in the memory cache,
	 * else once a background task has loaded it.
	 */
	public void loadImage(Object data, ImageView imageView) {
		String key = String.valueOf(data);
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			// Otherwise a pending task for this view could finish later and overwrite the cached
			// bitmap.
			cancelWork(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		BitmapWorkerTask old = TASKS.get(imageView);
		if (old != null) {
			// The view is already loading this same key, as on a rebind of an unchanged row, so
			// that task is left to finish.
			if (key.equals(old.key)) {
				return;
			}
			old.cancel(true);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(imageView, key);
		TASKS.put(imageView, task);
		// Clears the previous item's bitmap so a recycled view does not show it while loading.
		imageView.setImageDrawable(null);
		task.execute();
	}

	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	/**
	 * Stops the load still running for this image view, if any.
	 */
	public static void cancelWork(ImageView imageView) {
		BitmapWorkerTask task = TASKS.remove(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Loads the bitmap of data in the background: fetched, downloaded or decoded by the subclass.
	 */
	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String key;

		BitmapWorkerTask(ImageView imageView, String key) {
			this.imageView = imageView;
			this.key = key;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			if (mImageCache != null && !isCancelled() && !mExitTasksEarly) {
				bitmap = mImageCache.getBitmapFromDiskCache(key);
			}
			// Cancellation and the exit flag are checked before each costly step, so a cancelled
			// task skips the download.
			if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
				bitmap = processBitmap(key);
			}
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only the task still registered for this view may set its bitmap; a task replaced by
			// a newer one drops its result.
			if (TASKS.get(imageView) != this) {
				return;
			}
			TASKS.remove(imageView);
			if (bitmap != null && !mExitTasksEarly) {
				imageView.setImageBitmap(bitmap);
				if (mFadeInBitmap) {
					AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setDuration(200);
					imageView.startAnimation(fadeIn);
				}
			}
		}
	}

	/**
	 * The items an ImageWorker loads, by position.
	 */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
