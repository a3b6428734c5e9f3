/*
 * Answers two device queries: the per-app memory class from ActivityManager, and whether the API
 * level is 11 (Honeycomb) or later, the level from which the platform action bar exists.
 */
package l23rf.main.bitmapHandler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class Utils {

	/**
	 * The memory class of the device in megabytes.
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
