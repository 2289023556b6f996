package jp.co.fenrovex.android.print.ij.sdk;

import com.dodola.rocoo.Hack;

/**
 * Receives the outcome of CanonPrintDeviceBase.execControlCommand. The call arrives on the worker
 * thread that method starts, not on the caller's thread, so UI work must be posted back to the
 * main thread.
 */
public abstract class CanonControlCallback {
	public CanonControlCallback() {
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
	 * A notification of the result of a control command.<br>
	 * @param _cmdCode A type of processed control command.
	 * @param _result A result of the command is shown.<br>
	 *                <ul>
	 *                  <li>#Succeeded: Indicates that the execution of the specified control command has completed.</li>
	 *                  <li>#Failed: Indicates that the execution of the specified control command has failed.</li>
	 *                </ul>
	 */
	public abstract void onProcessedControlCommand(CanonPrintDeviceBase.ControlCommand _cmdCode, CanonPrintDeviceBase.ControlResult _result);
}
