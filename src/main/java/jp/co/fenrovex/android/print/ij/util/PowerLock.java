package jp.co.fenrovex.android.print.ij.util;

import android.content.Context;
import android.os.PowerManager;

import jp.co.fenrovex.android.print.ij.protocol.SearchConstants;

/**
 * Power locked class.
 * 
 */
public class PowerLock implements SearchConstants {
	PowerManager.WakeLock wakeLock;

	/**
	 * Locks the power.
	 * 
	 * @param ctx Context of APP
	 * @param pid wake lock tag
	 */
	public void acquireWakeLock(Context ctx, String pid) {
		PowerManager pm = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// Each call overwrites wakeLock, so an earlier lock is no longer referenced and
		// releaseWakeLock releases only the newest one.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, pid);
		try {
			wakeLock.acquire();
		} catch (Exception e) {
			DebugLog.warn("warn pm : " + e);
		}
	}

	/**
	 * Locks the power.
	 * 
	 * @param ctx Context of APP
	 * @param kind process type
	 */
	public void acquireWakeLockForType(Context ctx, PacketKind kind) {
		// Any other kind, including null, gets the printing tag.
		String type = "PRINTING_PM";
		if (kind == PacketKind.SCAN) {
			type = "SCANNING_PM";
		} else if (kind == PacketKind.SEARCH) {
			type = "SEARCHING_PM";
		}
		acquireWakeLock(ctx, type);
	}

	/**
	 * Unlocks the power.
	 */
	public void releaseWakeLock() {
		try {
			// Without a prior acquire, wakeLock is null and the exception is only logged.
			wakeLock.release();
		} catch (Exception e) {
			DebugLog.warn("warn pm : " + e);
		}
	}
}
