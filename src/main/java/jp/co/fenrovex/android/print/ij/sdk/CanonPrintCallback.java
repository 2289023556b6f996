package jp.co.fenrovex.android.print.ij.sdk;

import com.dodola.rocoo.Hack;

/**
 * Subclasses must handle onChangedJobStatus. onChangedPrinterStatus is optional and ignored unless
 * overridden. A null callback may be passed to print instead.
 */
public abstract class CanonPrintCallback {
	public CanonPrintCallback() {
		// Boolean.FALSE unboxes to false, so none of these blocks ever runs. Each one only leaves
		// a reference to Hack in this class.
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
	 * A notification of the status of a print job.<br>
	 * <br>
	 * Notifies the status of a job started with {@link CanonPrintDeviceBase#print(CanonPrintJob, CanonPrintCallback)}.<br>
	 * @param _job print job that has been processed.
	 */
	public abstract void onChangedJobStatus(CanonPrintJob _job);

	/**
	 * A notification of the printer status during printing.<br>
	 * <br>
	 * Does nothing unless overridden.<br>
	 * @param _job Print job that changed status.
	 * @param _status Printer status notified from the printer.
	 */
	public void onChangedPrinterStatus(CanonPrintJob _job, CanonPrinterStatus _status) {}
}
