package jp.co.fenrovex.android.print.ij.sdk;

import com.dodola.rocoo.Hack;

/**
 * Receives the results of CanonPrintDeviceBase.startDiscovery. Both methods are called on the
 * discovery HandlerThread, one at a time. Once onFinished has run, queued or retrying printer
 * lookups are dropped and the thread quits, so no printer is reported after it.
 */
public abstract class CanonDiscoveryCallback {
	public CanonDiscoveryCallback() {
		// Boolean.FALSE unboxes to false, so these blocks never run. They only refer to Hack.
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
	 * A notification of a {@link CanonPrintDeviceBase} instance.<br>
	 * <br>
	 * When a printer is found by the network search started with
	 * {@link CanonPrintDeviceBase#startDiscovery(Context, CanonDiscoveryCallback)},
	 * a {@link CanonPrintDeviceBase} instance is created and notified to the application.<br>
	 *
	 * @param _printer the found printer.
	 */
	public abstract void onFoundPrinter(CanonPrintDeviceBase _printer);

	/**
	 * A notification that the network search process completes.<br>
	 * @param _result result of the search.
	 *                <ul>
	 *                  <li>true: The search process has terminated normally.</li>
	 *                  <li>false: The search process has terminated abnormally.</li>
	 *                </ul>
	 */
	public void onFinished(boolean _result) {}
}
