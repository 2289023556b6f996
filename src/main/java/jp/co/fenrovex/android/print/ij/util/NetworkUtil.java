package jp.co.fenrovex.android.print.ij.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network-related setting utility class
 * 
 */
public class NetworkUtil {
	
	public NetworkUtil() {
	}
	
	/**
	 * Verifies if Wi-Fi is connected.
	 * 
	 * @param ctx Context of APP
	 * @return boolean true: connected/ false: not connected
	 */
	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager cmg = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cmg.getActiveNetworkInfo();
		// Null means there is no active network.
		if (nInfo == null) {
			return false;
		}
		// Only the active network counts, so a connected non-Wi-Fi network returns false even if
		// Wi-Fi is also up.
		if (nInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		return nInfo.isConnected();
	}
}
