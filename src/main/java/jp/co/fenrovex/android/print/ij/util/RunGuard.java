/*
 * A process-wide busy flag: tryAcquire sets it and returns true only when it was clear, and
 * tryRelease clears it and returns true only when it was set. Both are synchronized on the class,
 * so the test and the update happen as one step across threads. A caller that acquired must
 * release, or every later tryAcquire fails; the flag is not tied to a thread, so any caller can
 * release it.
 */
package jp.co.fenrovex.android.print.ij.util;

import com.dodola.rocoo.Hack;

/**
 * Multi-thread Control class.
 * 
 * If already running, return false.
 *
 */
public class RunGuard {

	// Running flag.
	private static boolean isRunning = false;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * If already running, return false.
	 */
	public static synchronized boolean tryAcquire() {
		
		if (isRunning) {
			return false;
		}
		else {
			isRunning = true;
			return true;
		}
	}
	
	/**
	 * tryAcquire() Reset function.
	 * 
	 * If not running, return false.
	 */
	public static synchronized boolean tryRelease() {
		
		if (!isRunning) {
			return false;
		}
		else {
			isRunning = false;
			return true;
		}
	}
}
