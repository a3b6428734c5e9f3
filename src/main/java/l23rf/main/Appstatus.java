/*
 * Reports whether the active network is connected. The context passed to getInstance is ignored,
 * and the one shared instance is returned.
 */
package l23rf.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class Appstatus {

	private static Appstatus instance = new Appstatus();

	public static Appstatus getInstance(Context ctx) {
		return instance;
	}

	public boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, NetworkInfo is null, which is read as offline.
		return info != null && info.isConnected();
	}
}
