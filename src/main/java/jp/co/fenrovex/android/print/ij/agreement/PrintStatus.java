/*
 * Holds a fixed snapshot of a print job's status code, current and total page, progress and a
 * support code string, and moves it through an Android Parcel. writeToParcel writes the four ints
 * and then the string, and the parcel constructor reads them back in that order. CREATOR delegates
 * to that constructor. toArray packs the numeric fields into a five-slot array.
 */
package jp.co.fenrovex.android.print.ij.agreement;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.fenrovex.android.print.ij.protocol.SearchConstants;

/**
 * Print status
 */
public class PrintStatus implements Parcelable, SearchConstants {

	private final int status;
	private final int currentPage;
	private final int totalPage;
	private final int progress;
	private final String currentSupportCode;

	/**
	 * Parcel constructor
	 *
	 * @param in
	 */
	public PrintStatus(Parcel in) {
		// The read order of four ints and then one string must mirror writeToParcel.
		status          = in.readInt();
		currentPage     = in.readInt();
		totalPage       = in.readInt();
		progress        = in.readInt();
		currentSupportCode     = in.readString();
	}

	/**
	 * Constructor
	 *
	 * @param status_
	 * @param current_page_
	 * @param total_page_
	 * @param progress_
	 * @param current_support_code_
	 */
	public PrintStatus(int status_, int current_page_, int total_page_, int progress_, String current_support_code_) {
		status = status_;
		currentPage = current_page_;
		totalPage = total_page_;
		progress = progress_;
		currentSupportCode = current_support_code_;
	}

	/**
	 * Print status data conversion
	 * -->
	 * [Code, Current page#, Total page#, Progress, 0]
	 *
	 * @return Print status value list
	 */
	public int[] toArray() {
		// The fifth slot is never assigned, so it stays 0, the default for a new int array; the
		// support code is not included.
		int[] stat = new int[5];
		stat[0] = status;
		stat[1] = currentPage;
		stat[2] = totalPage;
		stat[3] = progress;
		return stat;
	}

	/**
	 * @return Current print Code
	 */
	public String getCurrentSupportCode() {
		return currentSupportCode;
	}

	/**
	 * @return Code
	 */
	public int getStatus() {
		return status;
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PrintStatus> CREATOR
		= new Parcelable.Creator<PrintStatus>() {
		public PrintStatus createFromParcel(Parcel in) {
			return new PrintStatus(in);
		}

		public PrintStatus[] newArray(int size) {
			return new PrintStatus[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(status);
		out.writeInt(currentPage);
		out.writeInt(totalPage);
		out.writeInt(progress);
		out.writeString(currentSupportCode);
	}
}
