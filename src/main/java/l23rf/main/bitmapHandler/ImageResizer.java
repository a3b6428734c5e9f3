/*
 * Width and height are always set together from one size, so the decode target is square.
 */
package l23rf.main.bitmapHandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ImageWorker that decodes bitmaps at about the size it is given, not larger.
 */
public abstract class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	protected ImageResizer(int imageSize) {
		setImageSize(imageSize);
	}

	public void setImageSize(int size) {
		mImageWidth = size;
		mImageHeight = size;
	}

	/**
	 * Decodes the file, sampled down by powers of two while both sides stay at least the asked
	 * size.
	 */
	protected Bitmap decodeSampledBitmapFromFile(String filename) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		int inSampleSize = 1;
		if (mImageWidth > 0 && mImageHeight > 0) {
			// Doubles the sample while halving once more still leaves both sides at or above the
			// target. For example, a 1000x800 file at size 100 goes to 2, 4 and then 8 (125x100),
			// and stops before 16, whose width of 62 would be too narrow. A size of 0 or less
			// keeps a sample of 1, the full image.
			while (options.outWidth / (inSampleSize * 2) >= mImageWidth
					&& options.outHeight / (inSampleSize * 2) >= mImageHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
