/*
 * Backs a grid of square thumbnails. getView makes or reuses an ImageView of the thumbnail size
 * and asks the ImageFetcher for the URL at that position. The fetcher reads that URL back through
 * the ImageWorkerAdapter set in the constructor, and the same array serves both the grid positions
 * and the fetcher.
 */
package l23rf.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import l23rf.main.bitmapHandler.ImageFetcher;
import l23rf.main.bitmapHandler.ImageWorker;

/**
 * One image cell per URL; each thumbnail is loaded from its URL off the UI thread.
 */
public class URLImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] mUrls;
	private final ImageFetcher mImageFetcher;
	private final int mImageSize;

	/**
	 * data is what the activity retained over a configuration change; nothing here uses it.
	 */
	public URLImageAdapter(Context context, Object data, final String[] urls) {
		mContext = context;
		mUrls = urls;
		mImageSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageFetcher = new ImageFetcher(context, mImageSize);
		// loadImage(int) reads its item from this adapter, so the adapter must be set before the
		// first getView.
		mImageFetcher.setAdapter(new ImageWorker.ImageWorkerAdapter() {
			@Override
			public Object getItem(int num) {
				return urls[num];
			}

			@Override
			public int getSize() {
				return urls.length;
			}
		});
	}

	public int getCount() {
		return mUrls.length;
	}

	public Object getItem(int position) {
		return mUrls[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view keeps its size and scale type; loadImage then replaces or clears its old
		// bitmap and cancels any load still aimed at it.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mImageSize, mImageSize));
		} else {
			imageView = (ImageView) convertView;
		}
		mImageFetcher.loadImage(position, imageView);
		return imageView;
	}
}
