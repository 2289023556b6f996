package jp.co.fenrovex.android.print.ij.sdk;

/** 
 * プリンタ情報を格納するクラス。
 */
public final class CanonPrinterStatus {
	
	// ------------------------------------------------------------------------
	// members
	// ------------------------------------------------------------------------
	/**
	 * The status of the device.
	 */
	private CanonPrintDevice.DeviceStatus deviceStatus;

	/**
	 * Supporting code information strings.
	 */
	private String supportCode = "";
	
	/**
	 * Error code that can not get the printer status.
	 */
	public static final String ERROR_LIBRARY = "ERROR_LIBRARY";
	
	// ------------------------------------------------------------------------
	// constructor.
	// ------------------------------------------------------------------------
	/**
	 * The constructor.
	 * @param _status 
	 * The status of the device.
	 * @param _supportCode
	 * Supporting code information strings.
	 */
	protected CanonPrinterStatus(CanonPrintDevice.DeviceStatus _status, String _supportCode) {
		this.deviceStatus = _status;
		// This overwrites the empty-string default.
		this.supportCode = _supportCode;
	}
	
	// ------------------------------------------------------------------------
	// public methods.
	// ------------------------------------------------------------------------
	/**
	 * printer status
	 * @return device status
	 */
	public CanonPrintDevice.DeviceStatus getStatus(){
		return this.deviceStatus;
	}
	
	/**
	 * Gets string of the support code.
	 * @return support code
	 */
	public String getSupportCode() {
		return this.supportCode;
	}
	
	/**
	 * Determines if this status is "same state."
	 * @param o 
	 * status to be compared
	 * @return 
	 * Return true if the states are same, or return false if states are not same
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		// instanceof is false for null, so equals(null) returns false.
		if (o instanceof CanonPrinterStatus) {
			CanonPrinterStatus status = (CanonPrinterStatus)o;
			// Both the device status (compared with ==) and the support code text must match for
			// the two to be equal.
			if (status.deviceStatus == this.deviceStatus) {
				if (status.supportCode.equals(this.supportCode)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Built from the same two fields as equals, so equal statuses hash alike.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.deviceStatus, this.supportCode);
	}
}
