package jp.co.fenrovex.android.print.ij.sdk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;

/**
 * Printjob managment class.
 * 
 */
public final class CanonPrintJob {
	
	// ------------------------------------------------------------------------
	// public constant value.
	// ------------------------------------------------------------------------
	/** This is a constant defining the invalid value. */
	public static final int PRINTJOB_INVALID_VALUE = 0xffff;
	
	// ------------------------------------------------------------------------
	// private static member values.
	// ------------------------------------------------------------------------
	/** This is a int value of number to be given to JobID. */
	private static int jobIdCounter = 0;
	
	// ------------------------------------------------------------------------
	// private member values.
	// ------------------------------------------------------------------------
	/** This is a int value of JobID. */
	private int jobId;
	/** This is a extended Properties. */
	private Hashtable<String, Object> extendedProperties;

	/** this is print configuration to save print setting. */
	private Hashtable<Configuration, Integer> printConfigurations;
	/** current status of this print job. */
	private PrintJobStatus status;
	
	/** print file */
	private File printFile;
	/** orientation */
	private int orientation;
	/** scaling */
	private int scaling;
	/** render flag */
	private boolean renderFlag;
	/** temporary files list */
	private ArrayList<File> tempFiles;
	/** flag indicating the print job has been canceled. */
	private boolean canceled;
	/** device this print job is attached to */
	private CanonPrintDevice device;
	
	// ------------------------------------------------------------------------
	// public enumeration.
	// ------------------------------------------------------------------------
	/** Printjob setting enumeration */
	public enum Configuration {
			/** media type */
			MediaType,
			/** paper size */
			PaperSize,
			/** borderless printing */
			Borderless,
			/** color mode */
			ColorMode,
			/** duplex setting */
			Duplex,
			/** copy number */
			Copies,
	}

	/** This is a enumeration value indicating the current print Job status. */
	public enum PrintJobStatus {
			/** Print Job is idle. */
			Idle,
			/** Print Job is preparing for print operations. */
			Preparing,
			/** Print Job is now printing. */
			Printing,
			/** Print Job is canceling. */
			Canceling,
			/** Print Job is canceled. */
			Canceled,
			/** Print Job finished normaly. */
			Succeeded,
			/** failed setted invalid parameters */
			Failed_InvalidConfig,
			/** Print Job failed to render the printing data. */
			Failed_Rendering,
			/** Print Job failed because of a paper jam. */
			Failed_PaperJam,
			/** Print Job failed to connect to the printer. */
			Failed_Connection,
			/** Print Job failed for some reasons. */
			Failed,
	}

	
	// ------------------------------------------------------------------------
	// constructor.
	// ------------------------------------------------------------------------
	/**
	 * constructor.
	 */
	public CanonPrintJob() {
		// Pre-increment on a counter shared by every job, so the first job in the process gets ID
		// 1, the next 2, and so on.
		this.jobId = ++CanonPrintJob.jobIdCounter;
		this.extendedProperties = new Hashtable<String, Object>();
		
		this.printConfigurations = new Hashtable<Configuration, Integer>();
		this.status = PrintJobStatus.Idle;
		
		// initialize field
		this.printFile = null;
		this.tempFiles = new ArrayList<File>();
		this.canceled = false;
		
		// With renderFlag true, deleteTempFiles removes the registered temp files unless
		// setRenderFlag(false) is called first.
		this.renderFlag = true;
		// Portrait and no scaling stay in effect until setPrintFile supplies other values.
		this.orientation = CanonPrintParams.PAPERORIENTATION_PORTRAIT;
		this.scaling = CanonPrintParams.SCALING_NONE;
		// Progress counters stay at zero until the protected setters report values.
		this.pagePerCopy = 0;
		this.totalPage = 0;
		this.totalPrintedPage = 0;
		this.totalPrintedCopy = 0;
		this.jobProgress = 0;
	}

	// ------------------------------------------------------------------------
	// public accessor.
	// ------------------------------------------------------------------------
	
	/**
	 * Get JobID.
	 * @return JobID.
	 */
	public int getJobId() {
		return this.jobId;
	}
	
	/**
	 * set the extended Property
	 * @param _key		key of a extended property
	 * @param _value	value of a extended property
	 * @param <T>		class of extended property
	 */
	public <T> void setExtendedProperty(String _key, T _value){
		// Hashtable throws NullPointerException for a null key or value, so a null value cannot be
		// stored to clear an entry.
		this.extendedProperties.put(_key, _value);
	}
	
	/**
	 * Gets the value of this extended property.
	 * @param _key		key of a extended property
	 * @param _type		class of extended property
	 * @param <T>		class of extended property
	 * @return	the value of a extended property
	 */
	public <T> T getExtendedProperty(String _key, Class<T> _type){
		try {
			// A missing key and a value of another type both give null. Class.cast passes null
			// through and throws ClassCastException on a mismatch, which the catch turns into
			// null.
			return _type.cast(this.extendedProperties.get(_key));
		} catch (Exception e){
			return null;
		}
	}
	
	/**
	 * set print Job status.
	 * @param _status set status.
	 */
	protected void setStatus(PrintJobStatus _status) {
		this.status = _status;
	}

	/**
	 * Gets current print job status.
	 * @return current print job status.
	 */
	public PrintJobStatus getStatus() {
		return this.status;
	}
	
	/** job progress */
	private float jobProgress;

	/** total printed copy */
	private int totalPrintedCopy;
	/** total printed page */
	private int totalPrintedPage;
	/** total page */
	private int totalPage;
	/** page per copy */
	private int pagePerCopy;

	/**
	 * get job progress
	 * @return job progress
	 */
	public float getJobProgress(){
		return this.jobProgress;
	}
	/**
	 * set job progress
	 * @param _value job progress
	 */
	protected void setJobProgress(float _value){
		this.jobProgress = _value;
	}
	
	/**
	 * get total printed copy
	 * @return total printed copy
	 */
	public int getTotalPrintedCopy() {
		return this.totalPrintedCopy;
	}
	/**
	 * set total printed copy
	 * @param _count total printed copy
	 */
	protected void setTotalPrintedCopy(int _count) {
		this.totalPrintedCopy = _count;
	}
	/**
	 * get total printed page 
	 * @return total printed page 
	 */
	public int getTotalPrintedPage() {
		return this.totalPrintedPage;
	}
	/**
	 * set total printed page
	 * @param _count total printed page
	 */
	protected void setTotalPrintedPage(int _count) {
		this.totalPrintedPage = _count;
	}
	/**
	 * get total page
	 * @return total page
	 */
	public int getTotalPage() {
		return this.totalPage;
	}
	/**
	 * set total page
	 * @param _count total page
	 */
	protected void setTotalPage(int _count) {
		this.totalPage = _count;
	}
	/**
	 * Number of pages per copy dat.
	 * @return pages.
	 */
	public int getPagePerCopy() {
		return this.pagePerCopy;
	}
	/**
	 * Set number of pages per copy data.
	 * @param _count pages.
	 */
	protected void setPagePerCopy(int _count) {
		this.pagePerCopy = _count;
	}
	
	/**
	 * Returns whether the print job has finished.<br>
	 * @return 	true if the status is none of Idle, Preparing, Printing and Canceling<br>
	 * 			false otherwise
	 */
	public boolean isFinished() {
		// Every state not listed here counts as finished: Canceled, Succeeded and all Failed
		// values. A new enum constant is treated as finished unless it is added to this check.
		return (this.status != PrintJobStatus.Idle && this.status != PrintJobStatus.Preparing && this.status != PrintJobStatus.Printing && this.status != PrintJobStatus.Canceling);
	}
	
	/**
	 * Set print configration.<br>
	 * @param _key printer configuration type.
	 * @param _value printer setting value
	 */
	public void setPrintConfiguration(Configuration _key, int _value) {
		// A later call for the same key replaces the earlier value.
		this.printConfigurations.put(_key, _value);
	}

	/**
	 * Gets Print settings.
	 * @param _key printer configuration type
	 * @return print setting values
	 */
	public int getPrintConfiguration(Configuration _key) {
		Integer returnvalue = this.printConfigurations.get(_key);
		// An unset key reads as PRINTJOB_INVALID_VALUE (65535), so a stored 65535 cannot be told
		// apart from an unset one.
		if (returnvalue == null) {
			return PRINTJOB_INVALID_VALUE;
		}
		return returnvalue;
	}
	
	/**
	 * Set the file to print.
	 * @param _printFile print file
	 * @param _orientation orientation paper.
	 * @param _scaling scaling type.
	 */
	public void setPrintFile(File _printFile, int _orientation, int _scaling) {
		this.printFile = _printFile;
		this.orientation = _orientation;
		this.scaling = _scaling;
	}

	/**
	 * Get the file to print.
	 * @return print file.
	 */
	protected File getPrintFile() {
		return this.printFile;
	}
	
	/**
	 * Set the default printing settings for the printing devices.<br>
	 * Default settings can be obtained only when the device is ready.
	 * @param _device printing device.
	 * @return When it succeeded in setting it's true, or it's false.
	 */
	public boolean setDefaultPrintConfiguration(Context _context, CanonPrintDeviceBase _device) {
		
		// Each guard returns before anything is written, so on false the existing configuration is
		// left unchanged.
		if (_device == null) return false;
		
		if (!_device.isReadyDevice()) return false;
		
		PrinterSettings data = _device.printerData;
		if (data == null) return false;
		
		data.applyCapabilities(_context, 0);
		data.applyConfiguration(_context, 0);
		
		this.setPrintConfiguration(Configuration.ColorMode, data.getSetting(PrinterSettings.TYPE_COLOR));
		this.setPrintConfiguration(Configuration.PaperSize, data.getSetting(PrinterSettings.TYPE_PAPER_SIZE));
		this.setPrintConfiguration(Configuration.MediaType, data.getSetting(PrinterSettings.TYPE_MEDIA));
		this.setPrintConfiguration(Configuration.Borderless, data.getSetting(PrinterSettings.TYPE_BORDER));
		this.setPrintConfiguration(Configuration.Duplex, data.getSetting(PrinterSettings.TYPE_DUPLEX));
		// Copies is not read from the device; it is always reset to 1, overwriting any earlier
		// Copies setting.
		this.setPrintConfiguration(Configuration.Copies, 1);
		
		return true;

	}

	/**
	 * Get the scaling type.
	 * @return scaling type.
	 */
	protected int getScaling() {
		return this.scaling;
	}

	/**
	 * Set the render type.
	 * @param _renderFlag ture is rendering to data.
	 */
	protected void setRenderFlag(boolean _renderFlag) {
		 this.renderFlag = _renderFlag;
	}
	/**
	 * Set the temporary file (to delete).
	 * @param _srcFile delete the file.
	 */
	protected void addTempFile(File _srcFile) {
		this.tempFiles.add(_srcFile);
	}

	/**
	 * Gets a copy of the temporary file list.
	 * @return	temporary files.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<File> getTempFiles() {
		// Shallow copy: callers may change the returned list without affecting this job's list,
		// but the File objects are shared.
		return (ArrayList<File>)this.tempFiles.clone();
	}
	
	/**
	 * Delete the temporary files.
	 */
	protected void deleteTempFiles() {
		try {
			// With renderFlag false, nothing is deleted. The list is never cleared, so a later
			// call tries the same files again.
			if (this.renderFlag) {
				for (File tempFile : this.tempFiles) {
					// A file that cannot be removed makes delete return false, and the loop
					// continues with the next file.
					tempFile.delete();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Gets the rendering orientation.
	 * @return the rendering orientation.
	 */
	protected int getOrientation() {
		return this.orientation;
	}
	// ------------------------------------------------------------------------
	// public methods.
	// ------------------------------------------------------------------------

	/**
	 * Cancel the print job.
	 * @return true for device existed.
	 */
	public boolean cancel() {
		// Set before the device check, so a job with no device attached still records the
		// cancellation for isCanceled.
		this.canceled = true;
		
		if (this.device != null) {
			// キャンセルAPIを直接呼びだし
			this.device.cancelPrintJob(this);
			// The return value only reports whether a device was attached, not whether the cancel
			// took effect.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Gets the value of <CODE>canceled</CODE>.
	 * @return the <CODE>canceled</CODE> value.
	 */
	protected boolean isCanceled() {
		return this.canceled;
	}
	
	/**
	 * Set the value of <CODE>device</CODE>.
	 * @param _device printer device.
	 */
	protected void setDevice(CanonPrintDevice _device) {
		// cancel forwards to the device only after it has been attached here.
		this.device = _device;
	}
	
}
