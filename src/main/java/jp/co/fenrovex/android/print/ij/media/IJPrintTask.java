/*
 * Runs print jobs and printer power-off requests against one network printer over a PrinterSession
 * while holding a wake lock. startPrint claims the single static session slot and connects,
 * falling back once to an IPv4 lookup by MAC address. It then sets the printer clock and sends
 * files from the last index down, each job going start job, set configuration, image data, end
 * job. The steps share the cancelled flag, status, progress fields and receiveBuffer, and
 * handleResponse decodes status replies read between writes. buildResult reports those fields as a
 * PrintStatus, and resetState frees the slot so another session can start.
 */
package jp.co.fenrovex.android.print.ij.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.CipherInputStream;

import jp.co.fenrovex.android.print.ij.agreement.PrintStatus;
import jp.co.fenrovex.android.print.ij.agreement.PrintSettingsParcel;
import jp.co.fenrovex.android.print.ij.protocol.BroadcastSearcher;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSession;
import jp.co.fenrovex.android.print.ij.protocol.SearchConstants.PacketKind;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;
import jp.co.fenrovex.android.print.ij.util.DebugLog;
import jp.co.fenrovex.android.print.ij.util.IntervalTimer;
import jp.co.fenrovex.android.print.ij.util.PowerLock;
import jp.co.fenrovex.android.print.ij.clss.CLSSMakeCommand;
import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;
import jp.co.fenrovex.android.print.ij.clss.CLSSResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSSStatusResponseInfo;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Exception;

/**
 * 印刷用クラス
 *
 */
public class IJPrintTask {

	/**
	 * Used in two ways: 5 waits of 100 ms between connect attempts, and 5 × 10 = 50 waits of 100
	 * ms (up to 5 s) after a file cannot be opened.
	 */
	private static final int MAX_RETRY_COUNT = 5;
	/**
	 * sendFile stops to read printer status only after this many milliseconds of writing, and
	 * waits again only after a status is accepted.
	 */
	private static final int READ_TIMEOUT_MS = 4000;
	/**
	 * endJob reads a reply only once this interval has elapsed.
	 */
	private static final int WRITE_TIMEOUT_MS = 2000;
	private static final int POLL_INTERVAL_MS = 1000;
	private static final int WARMUP_RETRY_INTERVAL = 100;
	/**
	 * 16384 + 64 = 16448 bytes, the most that one readData into receiveBuffer can return.
	 */
	private static final int BUFFER_SIZE = (1 << 14) + 64;
	/**
	 * FLAG_TRUE, FLAG_FALSE and NO_VALUE are the three results of handleResponse; NO_VALUE is also
	 * passed as a job ID meaning "accept any job".
	 */
	private static final int FLAG_TRUE = 1;
	private static final int FLAG_FALSE = 0;
	private static final int NO_VALUE = -1;
	private static final int READ_COUNT = 1;

	/**
	 * Values held in status and reported through PrintStatus by buildResult.
	 */
	public static final int STATE_READY = 1;
	public static final int STATE_BUSY = 2;
	public static final int STATE_PRINTING = 3;
	public static final int STATE_WAITING = 4;
	public static final int STATE_DONE = 5;
	public static final int STATE_DEVICE_BUSY = 6;
	public static final int STATE_PAPER_EMPTY = 7;
	public static final int STATE_PAPER_JAM = 8;
	public static final int STATE_COVER_OPEN = 9;
	public static final int STATE_GENERAL_ERROR = 10;
	public static final int STATE_FAILED = 11;
	public static final int STATE_FINISHING = 12;
	public static final int STATE_ABORTED = 13;

	/**
	 * RESULT_CANCELED and RESULT_PRINTER_BUSY are also written into status by handleResponse and
	 * queryStatus, so checks on status compare against both ranges.
	 */
	public static final int RESULT_NONE = 101;
	public static final int RESULT_CANCELED = 102;

	public static final int RESULT_PRINTER_BUSY = 201;

	public static final int MODE_SINGLE = 1;
	public static final int MODE_DUPLEX_SHORT = 2;
	public static final int MODE_DUPLEX_LONG = 3;
	public static final int MODE_FAST = 4;
	public static final int MODE_QUALITY = 5;

	/**
	 * Class-wide busy flag, set by initSession under the class lock and cleared at the end of
	 * resetState.
	 */
	private static volatile boolean sInUse = false;

	/**
	 * Set by cancel, by handleResponse on a canceling status, and by any failed step; every send
	 * loop checks it and bails out, so one failure stops the rest of the job.
	 */
	private boolean cancelled = false;
	private int status = STATE_READY;
	private int pageIndex = 0;
	private int pageTotal = 0;
	private int progress = 0;
	private String supportCode = null;
	private PrinterSession printerConnection = new PrinterSession();
	/**
	 * One buffer shared by startJob, sendImageData, endJob, drainResponses and sendCommand;
	 * sendFile reads into its own readbuf instead.
	 */
	private byte[] receiveBuffer = new byte[BUFFER_SIZE];
	private ArrayList<String> printList = null;
	CLSSPrintSettings printSettings = null;
	private byte[] macAddress = null;
	private String ipAddress;
	private PowerLock powerLock = new PowerLock();
	private CLSSMakeCommand commandBuilder = new CLSSMakeCommand();
	private int jpegFormat;
	private String capXml;
	private String password;

	static final String TAG = "IJPrintingTask";

	private final Context context;

	/**
	 * The context is needed for the wake lock and for the broadcast search used when a connect
	 * fails.
	 */
	public IJPrintTask(Context _ctx) {
		context = _ctx;
	}

	public interface ProgressListener {
		void onProgress(float progress);
	}

	private ProgressListener progressListener;
	private int resultCode = RESULT_NONE;

	/**
	 * Always uses the JPEG format and a null password, which initSession turns into an empty
	 * string.
	 */
	public boolean printJob(String ipaddr, byte[] _macbin, List<String> print_list, String cap_xml, PrintSettingsParcel param_, ProgressListener _callback) throws RemoteException {
		return startPrint(ipaddr, _macbin, print_list, param_, CLSS_Define.CLSS_FORMAT_JPEG, cap_xml, null, _callback);
	}

	/**
	 * Blocks until every page has been sent or the job stops. If initSession refuses (null
	 * arguments or another session active), it returns false before the listener is stored or
	 * anything is sent.
	 */
	public boolean startPrint(String ipaddr, byte[] _macbin, List<String> print_list, PrintSettingsParcel param_, int jpegformat_, String cap_xml_, String pwd_, ProgressListener _callback) throws RemoteException {
		if (initSession(ipaddr, _macbin, print_list, param_, jpegformat_, cap_xml_, pwd_) == false) {
			return false;
		}
		progressListener = _callback;
		return runPrintJobs();
	}

	/**
	 * Only the first reason is kept while resultCode is RESULT_NONE; initSession is the only place
	 * that resets it, so the reason stays visible after the session ends.
	 */
	public boolean cancel(int _reason) {
		cancelled = true;
		if (resultCode == RESULT_NONE) {
			resultCode = _reason;
		}
		return true;
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * A null reply leaves status as it was. An empty text marks the printer busy with support code
	 * "0"; otherwise the reply is decoded with NO_VALUE, so the job ID check is skipped.
	 */
	public PrintStatus queryStatus(String _ipaddr) {

		Pair < CLSSResponseInfo, String > res_info = printerConnection.getPrinterInfo(_ipaddr);

		if (res_info != null) {
			res_info.first.jobID = "00000000";
			if (res_info.second.equals("")) {
				status = RESULT_PRINTER_BUSY;
				supportCode = "0";
			} else {
				handleResponse(NO_VALUE, res_info.first, res_info.second);
			}
		}
		return buildResult();
	}

	public boolean isPrinterAvailable(String _ipaddr) {
		return printerConnection.sendPingDatagram(_ipaddr);
	}

	/**
	 * Any stored result code makes the reported state STATE_FINISHING, whatever status holds; for
	 * example, after cancel(RESULT_CANCELED) the report shows STATE_FINISHING.
	 */
	public PrintStatus buildResult() {
		return new PrintStatus((resultCode != RESULT_NONE) ? STATE_FINISHING : status, pageIndex, pageTotal, progress, supportCode);
	}

	/**
	 * Connects like runPrintJobs but with at most 3 attempts and 1000 ms between them. _cmd 1
	 * sends the power-off command; any other value succeeds once the attempts end.
	 */
	public boolean powerOffPrinter(String _ipaddr, int _cmd) {

		boolean isSucceeded = false;
		powerLock.acquireWakeLockForType(context, PacketKind.PRINT);
		try {
			int stat = -4;
			boolean processed_mac2ip = false;
			boolean cont = false;
			IntervalTimer tout = new IntervalTimer(180000);
			// A -1 from connect retries with cont set until 180000 ms pass; any other failure
			// triggers the MAC lookup once, and a null address ends the attempt.
			for (int i = 0; i < 3; i++) {
				stat = printerConnection.connect(_ipaddr, cont);
				if (stat == 0) {
					break;
				}
				if (stat == -1) {
					if (tout.isIntervalElapsed()) {
						throw new Exception();
					}
					cont = true;
				} else {
					cont = false;
					if (processed_mac2ip == false) {
						BroadcastSearcher enum_printer = new BroadcastSearcher(context);
						_ipaddr = enum_printer.findIpv4ByMac(macAddress);
						if (_ipaddr == null) {
							throw new Exception();
						}
						processed_mac2ip = true;
					}
				}
				ByteUtil.sleep(POLL_INTERVAL_MS);
			}
			switch (_cmd) {
				case 1: {
					if (runCommand(Command.POWEROFF) == false) {
						throw new Exception();
					}
					isSucceeded = true;
					break;
				}
				default: {
					isSucceeded = true;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			printerConnection.disconnect();
		}
		// Released only after disconnect in the finally block, so the lock covers the whole
		// exchange.
		powerLock.releaseWakeLock();
		return isSucceeded;
	}

	/**
	 * Sets status to STATE_BUSY, then STATE_PRINTING once connected. It always ends with
	 * resetState, so the session slot is freed whatever the outcome.
	 */
	private boolean runPrintJobs() {

		boolean isSucceeded = true;
		powerLock.acquireWakeLockForType(context, PacketKind.PRINT);
		try {
			status = STATE_BUSY;

			int stat = -4;
			String ipaddr = ipAddress;
			boolean processed_mac2ip = false;
			boolean cont = false;
			IntervalTimer tout = new IntervalTimer(180000);

			// A -1 from connect retries with cont set. Any other failure triggers one MAC-to-IPv4
			// lookup, and later failures just retry. The loop exits on a successful connect, a
			// failed lookup, a cancel, or -1 replies past 180000 ms.
			while (true) {
				stat = printerConnection.connect(ipaddr, cont);
				if (stat == 0) {
					// The clock is set in its own job before any page is sent; if that fails, no
					// page is sent.
					if (runCommand(Command.SETTIME) == false) {
						throw new Exception();
					}
					status = STATE_PRINTING;
					isSucceeded = printPages(printList, password, printSettings.duplexprint);
					break;
				}
				if (stat == -1) {
					// Once 180000 ms have passed, the job fails.
					if (tout.isIntervalElapsed()) {
						status = STATE_GENERAL_ERROR;
						throw new Exception();
					}
					cont = true;
				} else {
					cont = false;
					status = STATE_DONE;
					if (processed_mac2ip == false) {
						BroadcastSearcher enum_printer = new BroadcastSearcher(context);
						ipaddr = enum_printer.findIpv4ByMac(macAddress);
						if (ipaddr == null) {
							status = STATE_FAILED;
							throw new Exception();
						}
						processed_mac2ip = true;
					}
				}
				// Waits 5 × 100 ms between connect attempts, checking for a cancel on each tick.
				for (int i = 0; i < MAX_RETRY_COUNT; i++) {
					if (cancelled == true) {
						throw new Exception();
					} else {
						ByteUtil.sleep(WARMUP_RETRY_INTERVAL);
					}
				}
			}

		} catch (Exception e) {
			// A cancelled job leaves isSucceeded and status untouched here; only other failures
			// are recorded as STATE_FAILED.
			if (cancelled == false) {
				status = STATE_FAILED;
				isSucceeded = false;
			}
			e.printStackTrace();
		} finally {
			// キャンセル時はプリンタとの疎通を確認できれば少し待つ
			if (cancelled && printerConnection.ping()) {
				ByteUtil.sleep(500);
			}

			printerConnection.disconnect();
		}
		powerLock.releaseWakeLock();
		// Must run after every session: it clears sInUse, and without it later startPrint calls
		// would be refused.
		resetState();

		return isSucceeded;
	}

	/**
	 * Runs one control command as a job of its own: start job, mode shift, the command, then end
	 * job. A cancel before the start only returns false, while any other failure also sets
	 * STATE_FAILED.
	 */
	private boolean runCommand(Command _cmd) {
		boolean bret = false;
		boolean canceling = false;
		try {
			if (cancelled) {
				canceling = true;
				throw new Exception();
			}
			int jobid = startJob();
			if (jobid < 1) {
				throw new Exception();
			}
			if (sendCommand(Command.MODESHIFT, jobid) == false) {
				throw new Exception();
			}
			if (sendCommand(_cmd, jobid) == false) {
				throw new Exception();
			}
			// The power-off job is not ended, since sendCommand returns for it as soon as its
			// bytes are written.
			if (_cmd !=  Command.POWEROFF) {
				if (sendCommand(Command.ENDJOB, jobid) == false) {
					throw new Exception();
				}
			}
			bret = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (canceling == false) {
				status = STATE_FAILED;
			}
			// Setting cancelled here makes every later loop in the session stop at its next check.
			cancelled = true;
		}
		return bret;
	}

	/**
	 * Each value maps to the bytes that sendCommand builds and to the reply that ends its wait.
	 */
	private enum Command {
		MODESHIFT,
		ENDJOB,
		SETTIME,
		SETCONFIG,
		POWEROFF
	}

	/**
	 * Pages confirmed by endJob without a cancel; totalCount is the file count of the current
	 * list.
	 */
	private int succeededCount = 0;
	public int getSucceededCount(){return succeededCount;}
	private int totalCount = 0;
	public int getTotalCount(){return totalCount;}

	/**
	 * Pages are sent from the last index down. A job normally carries one file. When duplex is
	 * neither CLSS_IVEC_DUPLEX_OFF nor CLSS_IVEC_ITEM_NONE, the loop index is decremented inside
	 * the body, so one job carries two files and succeededCount rises by two.
	 */
	private boolean printPages(ArrayList<String> print_list, String pwd, int duplex) {
		totalCount = print_list.size();
		succeededCount = 0;
		try {
			// 最終ページから降順に送信する
			for (int i = print_list.size() - 1; i >= 0; i--) {
				pageIndex = i;
				// Each job reports progress from 0 to 1: sending covers 0 to 0.70, then 0.70, 0.80
				// after a short wait, and 1 after endJob.
				progressListener.onProgress(0);
				int jobid = startJob();
				if (jobid < 1) {
					throw new Exception();
				}
				// One reply is read before and after the configuration so pending status replies
				// are decoded against this job ID.
				drainResponses(jobid);
				if (sendCommand(Command.SETCONFIG, jobid) == false) {
					status = STATE_ABORTED;
					throw new Exception();
				}
				drainResponses(jobid);

				if (duplex == CLSS_Define.CLSS_IVEC_DUPLEX_OFF || duplex == CLSS_Define.CLSS_IVEC_ITEM_NONE) {

					if (sendFile(jobid, print_list.get(i), pwd, 0.00f, 0.70f) == false) {
						throw new Exception();
					}
				} else {
					// In duplex, two files share one job, each taking 0.35 of the progress. For
					// example, with 4 files, job 1 sends files 3 and 2 and job 2 sends files 1 and
					// 0.
					if (sendFile(jobid, print_list.get(i), pwd, 0.00f, 0.35f) == false) {
						throw new Exception();
					}
					waitBriefly();
					// Guards the second file of a job when the first was index 0.
					if (--i >= 0 && i < print_list.size()) {
						if (sendFile(jobid, print_list.get(i), pwd, 0.35f, 0.35f) == false) {
							throw new Exception();
						}
					}
				}
				if (cancelled == true) {
					drainResponses(jobid);
					// handleResponse stores RESULT_CANCELED in status when the printer reports
					// CLSS_IVEC_PARAM_STATUS_CANCELING. A cancel raised that way still counts as
					// success.
					if (status == RESULT_CANCELED) {
						return true;
					}
					status = STATE_FAILED;
					return false;
				} else {
					drainResponses(jobid);
					progressListener.onProgress(0.70f);
					waitBriefly();
					progressListener.onProgress(0.80f);
					// endJob sets cancelled on failure, which stops the counts below from rising.
					endJob(jobid);
					progressListener.onProgress(1);
					if (!cancelled) {
						succeededCount++;
						if(duplex != CLSS_Define.CLSS_IVEC_DUPLEX_OFF && duplex != CLSS_Define.CLSS_IVEC_ITEM_NONE) {
							succeededCount++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cancelled = true;
			// A printer-side cancel still returns true; STATE_ABORTED, set by a failed
			// configuration or file open, is kept; anything else becomes STATE_FAILED.
			if (status == RESULT_CANCELED) {
				return true;
			}
			if (status == STATE_ABORTED) {
				return false;
			}
			status = STATE_FAILED;
			return false;
		}
		return true;
	}

	/**
	 * Waits up to 10 × 100 ms and stops early on a cancel.
	 */
	private void waitBriefly() {
		for (int j = 0; j < 10; ++j) {
			if (cancelled == true) {
				break;
			}
			ByteUtil.sleep(100);
		}
	}

	/**
	 * Streams one file as image data in 4096-byte reads, reporting progress as _startProgress plus
	 * a share of _progressRange. It returns false on a failed open or write and true when the
	 * stream ends or the job is cancelled.
	 */
	private boolean sendFile(int jobid, String path, String pwd, float _startProgress, float _progressRange) {

		InputStream is = null;
		CipherInputStream is_cipher = null;
		int fsize = 0;
		int ret = 0;
		int total = 0;
		boolean canceling = false;
		try {
			// An empty path sends a blank page: a 100 × 100 bitmap filled with opaque white, whose
			// size is its height times its row bytes.
			if (path.equals("") == true) {
				Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
				bmp.eraseColor(Color.argb(255, 255, 255, 255));
				int size = bmp.getHeight() * bmp.getRowBytes();
				ByteBuffer buffer = ByteBuffer.allocate(size);
				bmp.copyPixelsToBuffer(buffer);
				is = new ByteArrayInputStream(buffer.array());
				fsize = is.available();
			} else {
				is = new FileInputStream(path);
				// With a non-empty password the file is not sent; the stream is closed and the
				// open is treated as failed.
				if ("".equals(pwd) == false) {
					if (is != null) {
						is.close();
					}
					throw new IOException();
				}
				fsize = is.available();
			}
		} catch (IOException e1) {
			// A failed open waits up to 50 × 100 ms, stopping early on a cancel, and then marks
			// the job STATE_ABORTED.
			for (int i = 0; i < (MAX_RETRY_COUNT * 10); i++) {
				if (cancelled == true) {
					break;
				} else {
					ByteUtil.sleep(100);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			status = STATE_ABORTED;
			return false;
		}

		progress = 0;
		try {
			// The data header declares fsize, so the byte count read from the stream must match
			// the one announced here.
			if (sendImageData(jobid, fsize) == false) {
				throw new Exception();
			}
			byte[] databuf = new byte[4096];
			byte[] readbuf = new byte[4096];
			int datalen = 0;
			int total_write = 0;
			IntervalTimer readTime = new IntervalTimer(READ_TIMEOUT_MS);
			IntervalTimer waitabit = new IntervalTimer(POLL_INTERVAL_MS);
			while (true) {
				if (cancelled == true) {
					canceling = true;
					throw new Exception();
				} else {
					if (waitabit.isIntervalElapsed()) {
						ByteUtil.sleepDefault();
					}
				}
				if (is_cipher == null) {
					datalen = is.read(databuf);
				} else {
					datalen = is_cipher.read(databuf);
				}
				// End of stream is the only normal exit, and it sets progress to 100.
				if (datalen < 1){
					progress = 100;
					break;
				}

				total = 0;
				// writeDataWithCallback may write only part of the chunk, so it repeats until all
				// datalen bytes are written, moving the offset by each return value.
				do {
					 ret = printerConnection.writeDataWithCallback(databuf, total, datalen - total, new PrinterSession.ProgressCallback() {
						@Override
						public void onProgress(int len, int max) {
						}
					});
					if (ret < 0) {
						throw new Exception();
					}
					total = total + ret;

					// Writing pauses here to read status every 500 ms until handleResponse accepts
					// one, keeping cover-open or busy states in status.
					if (readTime.isIntervalElapsed()) {
						int update_stat = 0;
						boolean force_stoped = false;
						while (true) {
							if (cancelled == true) {
								canceling = true;
								throw new Exception();
							}
							int rd = printerConnection.readData(readbuf, readbuf.length);
							if (rd < 1) {
								throw new Exception();
							}
							// After a paper jam reply, further replies are read but not decoded,
							// so this loop ends only on a cancel or a failed read.
							if ( force_stoped == false )
							{
								String command = new String(readbuf, 0, rd, "UTF-8");
								CLSSResponseInfo res_info = new CLSSResponseInfo(command);
								update_stat = handleResponse(jobid, res_info, command);
								if ( update_stat == NO_VALUE ) {
									force_stoped = true;
								}
								if ( update_stat == FLAG_TRUE ) {
									readTime.setInterval(READ_TIMEOUT_MS);
									break;
								}
							}
							ByteUtil.sleep(500);
						}
					}
				} while (total < datalen);

				total_write = total_write + datalen;

				// For example, with fsize 10000 and total_write 4096, progress is 40 and a 0 to
				// 0.70 range reports 0.70 × 4096 / 10000 ≈ 0.287.
				progress = (int) ((long) total_write * 100 / fsize);
				progressListener.onProgress(_startProgress + (_progressRange * total_write / fsize));
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (canceling == false) {
				status = STATE_FAILED;
			}
			cancelled = true;
			// Only a cancel counts as sent; a failed write or read is a failure.
			return canceling;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (is_cipher != null) {
					is_cipher.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns FLAG_TRUE when the status was accepted, FLAG_FALSE when it was ignored or needs more
	 * polling, and NO_VALUE when a paper jam was reported. A negative jobid skips the job ID
	 * match, so any job's status is taken. A non-numeric jobID throws NumberFormatException to the
	 * caller.
	 */
	private int handleResponse(int jobid, CLSSResponseInfo res_info, String command) {
		// The job ID check comes before status parsing, so replies for other jobs are ignored
		// without changing any field.
		int bret = FLAG_FALSE;
		int stat = NO_VALUE;
		if (res_info == null) {
			return bret;
		}
		if(res_info.jobID == null) {
			return bret;
		}
		if (jobid >= 0) {
			if (Integer.valueOf(res_info.jobID) != jobid) {
				return bret;
			}
		}

		CLSSStatusResponseInfo statusInfo = null;
		try {
			statusInfo = new CLSSStatusResponseInfo(command);
		} catch ( CLSS_Exception e ){
		}
		if (statusInfo == null) {
			return bret;
		}

		// The support code is stored before the NG check, so even a rejected reply updates it.
		supportCode = statusInfo.support_codeID;
		stat = statusInfo.status;

		if (res_info.response == CLSS_Define.CLSS_OPERATION_RESPONSE_NG) {
			return bret;
		} else if (stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_CANCELING) {
			cancelled = true;
			resultCode = RESULT_CANCELED;
			status = RESULT_CANCELED;
			return FLAG_TRUE;
		} else if (stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_STOPPED || stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_NOTREADY) {
			int detail_status = statusInfo.statusDetail;
			switch (detail_status) {
			case CLSS_Define.CLSS_IVEC_PARAM_STATUS_DETAIL_DOOR_OPEN:
				bret = FLAG_FALSE;
				status = STATE_COVER_OPEN;
				break;
			case CLSS_Define.CLSS_IVEC_PARAM_STATUS_DETAIL_MEDIA_JAM:
				status = STATE_PAPER_JAM;
				bret = NO_VALUE;
				break;
			case CLSS_Define.CLSS_IVEC_PARAM_STATUS_DETAIL_MEDIA_EMPTY:
				status = STATE_PAPER_EMPTY;
				break;
			case CLSS_Define.CLSS_IVEC_PARAM_STATUS_DETAIL_DEVICE_BUSY:
			case CLSS_Define.CLSS_IVEC_ITEM_NONE:
				bret = FLAG_FALSE;
				status = STATE_PRINTING;
				break;
			default:
				status = STATE_GENERAL_ERROR;
				bret = FLAG_FALSE;
				break;
			}
			return bret;
		} else if (jobid < 0) {
			if (stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_IDLE) {
				status = STATE_READY;
			} else if (stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_PROCESSING) {
				status = STATE_PRINTING;
			} else if (stat == CLSS_Define.CLSS_IVEC_PARAM_STATUS_BUSYING) {
				status = STATE_DEVICE_BUSY;
			} else {
				status = STATE_PRINTING;
			}
		} else {
			status = STATE_PRINTING;
		}
		bret = FLAG_TRUE;
		return bret;
	}

	/**
	 * This reads READ_COUNT (1) reply and passes a status reply to handleResponse. Read and
	 * parse errors are ignored.
	 */
	private void drainResponses(int jobid) {

		int ret = 0;
		try {
			int count = 0;
			// Read and parse failures, including a jam reply, end the loop without an error; the
			// jam still leaves STATE_PAPER_JAM in status.
			while (count < READ_COUNT) {
				ret = printerConnection.readData(receiveBuffer, receiveBuffer.length);
				if (ret < 1) {
					throw new Exception();
				}
				String command = new String(receiveBuffer, 0, ret, "UTF-8");
				CLSSResponseInfo res_info = new CLSSResponseInfo(command);
				if (res_info != null) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
						if (NO_VALUE == handleResponse(jobid, res_info, command)) {
							throw new Exception();
						}
					}
				}
				Thread.sleep(100);
				count++;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 on any failure or cancel, and callers treat values below 1 as failure. After the
	 * request is fully written, one reply is read every 500 ms until a start-job reply supplies
	 * the job ID.
	 */
	private int startJob() {
		int jobid = 0;
		int ret = 0;
		int total = 0;
		try {
			String ivec_buf = null;
			// Requests a new job; the reply carries the job ID used by all later commands of that
			// job.
			ivec_buf = commandBuilder.getStartJob("1", "1");
			total = 0;
			while (true) {
				if (cancelled) {
					throw new Exception();
				}

				// The request is written only until all its bytes are sent; later turns of the
				// loop only read replies.
				if (total < ivec_buf.length()) {
					ret = printerConnection.writeData(ivec_buf.getBytes(), total, ivec_buf.length() - total);
					if (ret < 0) {
						throw new Exception();
					}
					total = total + ret;
				}
				ByteUtil.sleep(500);
				ret = printerConnection.readData(receiveBuffer, receiveBuffer.length);
				if (ret < 1) {
					throw new Exception();
				}
				String command = new String(receiveBuffer, 0, ret, "UTF-8");
				CLSSResponseInfo res_info = new CLSSResponseInfo(command);
				if (res_info != null) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_START_JOB_RESPONSE) {
						jobid = Integer.valueOf(res_info.jobID);
						break;
					} else if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
						// jobid is still 0 here, so handleResponse accepts only status replies
						// whose job ID is 0.
						if (NO_VALUE == handleResponse(jobid, res_info, command)) {
							throw new Exception();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return jobid;
	}

	/**
	 * Writes the data header for fsize bytes. It returns true as soon as the header is fully
	 * written, and reads replies only between partial writes.
	 */
	private boolean sendImageData(int jobid, int fsize) {
		boolean bret = false;
		int ret = 0;
		int total = 0;
		try {
			String ivec_buf = null;
			// CLSS_FORMAT_JPEG selects the JPEG header, and any other value selects JPEG page.
			if (jpegFormat == CLSS_Define.CLSS_FORMAT_JPEG) {
				ivec_buf = commandBuilder.getSendDataJPEG(jobid, fsize);
			} else {
				ivec_buf = commandBuilder.getSendDataJPEGPAGE(jobid, fsize);
			}
			total = 0;
			while (true) {
				ret = printerConnection.writeData(ivec_buf.getBytes(), total, ivec_buf.length() - total);
				if (ret < 0) {
					throw new Exception();
				}
				if (cancelled) {
					throw new Exception();
				}
				total = total + ret;

				if (total >= ivec_buf.length()) {
					bret = true;
					break;
				}
				ByteUtil.sleep(500);
				ret = printerConnection.readData(receiveBuffer, receiveBuffer.length);
				if (ret < 1) {
					throw new Exception();
				}
				String command = new String(receiveBuffer, 0, ret, "UTF-8");
				CLSSResponseInfo res_info = new CLSSResponseInfo(command);
				if (res_info != null) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
						if (NO_VALUE == handleResponse(jobid, res_info, command)) {
							throw new Exception();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return bret;
	}

	/**
	 * First reads status for 10 turns of 500 ms, then writes the end-job request and waits for its
	 * reply. A failure sets STATE_FAILED unless it came from a cancel, and always sets cancelled.
	 */
	private void endJob(int jobid) {
		int ret = 0;
		int total = 0;
		boolean canceling = false;
		try {
			IntervalTimer readTime = new IntervalTimer(WRITE_TIMEOUT_MS);
			boolean force_stoped = false;

			// About 5 s of polling, during which the printer can report a jam or a cover open
			// before the job is closed.
			for (int readcount = 0; readcount < 10; ++readcount) {
				if (cancelled == true) {
					canceling = true;
					throw new Exception();
				}
				if (readTime.isIntervalElapsed()) {
					int ilen = printerConnection.readData(receiveBuffer, receiveBuffer.length);
					if (ilen < 1) {
						throw new Exception();
					}
					if ( force_stoped == false )
					{
						String command = new String(receiveBuffer, 0, ilen, "UTF-8");
						CLSSResponseInfo res_info = new CLSSResponseInfo(command);
						if (res_info != null) {
							if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
								if (NO_VALUE == handleResponse(jobid, res_info, command)) {
									force_stoped = true;
								}
							}
						}
					}
				}
				ByteUtil.sleep(500);
			}

			String ivec_buf = null;
			ivec_buf = commandBuilder.getEndJob(jobid);
			while (true) {
				ret = printerConnection.writeData(ivec_buf.getBytes(), total, ivec_buf.length() - total);
				if (ret < 0) {
					throw new Exception();
				}

				if (cancelled) {
					canceling = true;
					throw new Exception();
				}

				total += ret;

				if (total >= ivec_buf.length()) {

					IntervalTimer readTime1 = new IntervalTimer(WRITE_TIMEOUT_MS);
					boolean force_stoped1 = false;
					// This waits for an end-job reply with this job ID and an OK response.
					// Nothing else ends the wait except a cancel or a failed read.
					while (true) {
						if (cancelled) {
							canceling = true;
							throw new Exception();
						}

						if (readTime1.isIntervalElapsed()) {
							int ilen = printerConnection.readData(receiveBuffer, receiveBuffer.length);
							if (ilen < 1) {
								throw new Exception();
							}

							if (force_stoped1 == false) {
								String command = new String(receiveBuffer, 0, ilen, "UTF-8");
								CLSSResponseInfo res_info = new CLSSResponseInfo(command);
								if (res_info != null) {
									if (res_info.operationID == CLSS_Define.CLSS_OPERATION_END_JOB_RESPONSE) {
										if (Integer.valueOf(res_info.jobID) == jobid) {
											if (res_info.response == CLSS_Define.CLSS_OPERATION_RESPONSE_OK) {
												return;
											}
										}
									} else if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
										if (NO_VALUE == handleResponse(jobid, res_info, command)) {
											force_stoped1 = true;
										}
									}
								}
							}
						}
						ByteUtil.sleep(500);
					}
				}

				// While the request is only partly written, one reply is read between writes, and
				// a jam reply ends the job.
				ByteUtil.sleep(500);
				ret = printerConnection.readData(receiveBuffer, receiveBuffer.length);
				if (ret < 1) {
					throw new Exception();
				}
				String command = new String(receiveBuffer, 0, ret, "UTF-8");
				CLSSResponseInfo res_info = new CLSSResponseInfo(command);
				if (res_info != null) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
						if (NO_VALUE == handleResponse(jobid, res_info, command)) {
							throw new Exception();
						}
					}
				}
			}
		} catch (Exception e) {
			if (canceling == false) {
				status = STATE_FAILED;
			}
			cancelled = true;
		}
	}

	/**
	 * Returns false without claiming the session when the MAC address, file list or settings are
	 * null.
	 */
	private boolean initSession(String _ipaddr, byte[] macbin_, List<String> print_list_, PrintSettingsParcel param_, int jpegformat_, String cap_xml_, String pwd_)
	{
		if (macbin_ == null || print_list_ == null || param_ == null) {
			return false;
		}
		// sInUse is static, so only one print session runs at a time across all instances; the
		// class lock makes its check and set one step. resetState clears it.
		synchronized (IJPrintTask.class) {
			if (sInUse == false) {
				sInUse = true;
			} else {
				return false;
			}
		}
		ipAddress = _ipaddr;
		macAddress = macbin_;
		// The list is copied, so later changes to the caller's list do not affect the job.
		printList = new ArrayList<>(print_list_);
		jpegFormat = jpegformat_;
		printSettings = param_.printSettings;
		capXml = cap_xml_;
		if (pwd_ == null) {
			password = "";
		} else {
			password = pwd_;
		}
		// Clears flags and counters left by the previous session; pageTotal is the file count, not
		// the job count.
		cancelled = false;
		resultCode = RESULT_NONE;
		status = STATE_READY;
		pageIndex = 0;
		pageTotal = printList.size();
		progress = 0;
		supportCode = null;
		return true;
	}

	/**
	 * Clears the session data and sets the idle state: STATE_FINISHING after a cancel,
	 * STATE_WAITING after a normal end.
	 */
	private void resetState() {
		macAddress = null;
		printList = null;
		printSettings = null;
		jpegFormat = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		capXml = null;
		password = "";

		// STATE_FAILED and STATE_ABORTED are kept so buildResult can report them after the
		// session ends. pageIndex, pageTotal and progress become -1 while idle.
		if (status != STATE_FAILED && status != STATE_ABORTED) {
			if (cancelled) {
				status = STATE_FINISHING;
			} else {
				status = STATE_WAITING;
			}
		}

		cancelled = false;
		pageIndex = -1;
		pageTotal = -1;
		progress = -1;
		supportCode = null;
		// Cleared last, after all fields are reset, so a new session never sees leftover data from
		// this one.
		sInUse = false;
	}

	/**
	 * Writes one command and reads replies every 500 ms until the reply that ends it arrives.
	 * Status replies go to handleResponse on the way, and a jam reply returns false, as does any
	 * other error.
	 */
	private boolean sendCommand(Command cmd_, int jobid) {
		boolean bret = false;
		try {
			byte[] ivec_buf = null;
			if (cmd_ == Command.MODESHIFT) {
				ivec_buf = commandBuilder.getModeShift(jobid, "1").getBytes();
			} else if (cmd_ == Command.ENDJOB) {
				ivec_buf = commandBuilder.getEndJob(jobid).getBytes();
			} else if (cmd_ == Command.SETTIME) {
				ivec_buf = buildSetTimeCommand();
			} else if (cmd_ == Command.POWEROFF) {
				ivec_buf = wrapInBjl("@PowerOff\n");
			} else if (cmd_ == Command.SETCONFIG) {
				String tmp = commandBuilder.getSetConfigurationNS(printSettings, jobid, capXml);
				ivec_buf = tmp.getBytes();
				DebugLog.debug(tmp);
			} else {
				throw new Exception();
			}
			int ret = 0;
			int total = 0;

			while (true) {
				if (cancelled) {
					throw new Exception();
				}

				// Only the unwritten remainder is sent, since writeData may accept part of the
				// buffer.
				if (total < ivec_buf.length) {
					ret = printerConnection.writeData(ivec_buf, total, ivec_buf.length - total);
					if (ret < 0) {
						throw new Exception();
					}
					total = total + ret;
				}
				ByteUtil.sleep(500);

				// Power-off ends once its bytes are written, without reading a reply.
				if (cmd_ == Command.POWEROFF) {
					if (total >= ivec_buf.length) {
						bret = true;
						break;
					}
				}

				ret = printerConnection.readData(receiveBuffer, receiveBuffer.length);
				if (ret < 1) {
					throw new Exception();
				}
				String command = new String(receiveBuffer, 0, ret, "UTF-8");
				CLSSResponseInfo res_info = new CLSSResponseInfo(command);
				if (res_info == null) {
					continue;
				}
				if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
					if (NO_VALUE == handleResponse(jobid, res_info, command)) {
						throw new Exception();
					}
				}
				// Mode shift ends on a vendor-command reply. End job and set configuration end on
				// their own reply, and succeed only when it carries this job ID and an OK
				// response.
				if (cmd_ == Command.MODESHIFT) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_VENDORCMD_RESPONSE) {
						bret = true;
						break;
					}
				} else if (cmd_ == Command.ENDJOB) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_END_JOB_RESPONSE) {
						if (Integer.valueOf(res_info.jobID) == jobid && res_info.response == CLSS_Define.CLSS_OPERATION_RESPONSE_OK) {
							bret = true;
						}
						break;
					}
				} else if (cmd_ == Command.SETTIME) {
					// Set time succeeds after one reply of any kind has been read after the full
					// write.
					if (total >= ivec_buf.length) {
						bret = true;
						break;
					}
				} else if (cmd_ == Command.POWEROFF) {
					if (total >= ivec_buf.length) {
						bret = true;
						break;
					}
				} else if (cmd_ == Command.SETCONFIG) {
					if (res_info.operationID == CLSS_Define.CLSS_OPERATION_SET_CONFIGURATION_RESPONSE) {
						if (Integer.valueOf(res_info.jobID) == jobid && res_info.response == CLSS_Define.CLSS_OPERATION_RESPONSE_OK) {
							bret = true;
						}
						break;
					}
				} else if (res_info.operationID == CLSS_Define.CLSS_OPERATION_GET_STATUS_RESPONSE) {
					if (NO_VALUE == handleResponse(jobid, res_info, command)) {
						throw new Exception();
					}
				}
			}
		} catch (Exception e) {
		}
		return bret;
	}

	/**
	 * Sends the current local time as 14 digits in the form yyyyMMddHHmmss, wrapped in the start
	 * and end markers.
	 */
	private byte[] buildSetTimeCommand() {
		String settime = "ControlMode=Common\nSetTime=";
		Date cur = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String str_date = sdf.format(cur);

		return wrapInBjl(settime + str_date + "\n");
	}

	/**
	 * Returns the start marker, then the ASCII command, then the end marker, or null if the text
	 * cannot be encoded.
	 */
	private byte[] wrapInBjl(String cmd) {
		byte[] bBJLSTART = new byte[] { 0x1b, 0x5b, 0x4b, 0x02, 0x00, 0x00, 0x1f, 0x42, 0x4a, 0x4c, 0x53, 0x54, 0x41, 0x52, 0x54, 0x0a };
		byte[] bBJLEND = new byte[] { 0x42, 0x4a, 0x4c, 0x45, 0x4e, 0x44, 0x0a };
		byte[] bjl;
		try {
			bjl = cmd.getBytes("US-ASCII");
		} catch (Exception e) {
			return null;
		}
		// For example, "@PowerOff\n" is 10 bytes, so the result is 16 + 10 + 7 = 33 bytes.
		byte[] total = new byte[bBJLSTART.length + bBJLEND.length + bjl.length];
		if (total != null) {
			System.arraycopy(bBJLSTART, 0, total, 0, bBJLSTART.length);
			System.arraycopy(bjl, 0, total, bBJLSTART.length, bjl.length);
			System.arraycopy(bBJLEND, 0, total, bBJLSTART.length + bjl.length, bBJLEND.length);
		}
		return total;
	}


}
