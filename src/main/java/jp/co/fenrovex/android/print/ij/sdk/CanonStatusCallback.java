package jp.co.fenrovex.android.print.ij.sdk;

/**
 * Callback class for receiving the printer status.
 */
public abstract class CanonStatusCallback {

	/**
	 * Called when the printer status is acquired.
	 * @param _status
	 * printer status.
	 */
	public abstract void onGotStatus(CanonPrinterStatus _status);

}
