package jp.co.fenrovex.android.print.ij.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.co.fenrovex.android.print.ij.discovery.PrinterDiscovery;
import jp.co.fenrovex.android.print.ij.discovery.UdpPrinterSearch;
import jp.co.fenrovex.android.print.ij.media.IJPrintTask;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;

/**
 * Base for a printer found on the network. Instances are kept in a shared cache keyed by
 * getDeviceHash, so one model and MAC address maps to one object even when its IP address changes.
 */
public abstract class CanonPrintDeviceBase {
	/**
	 * Context of this printer.
	 */
	protected Context context;

	/** Printer information returned as a response from discovery. */
	protected PrinterSettings printerData;

	/**
	 * Both values are stored as given. getPrinterName and prepare tolerate a null printerData.
	 */
	protected CanonPrintDeviceBase(Context _context, PrinterSettings _data) {
		context = _context;
		printerData = _data;
	}

	/**
	 * Acquires the printer model.<br>
	 * 
	 * @return Printer model. If the printer model cannot be obtained, an empty string is returned.<br>
	 */
	public String getPrinterName() {
		if(printerData == null) {
			return "";
		} else {
			return printerData.getModelName();
		}
	}

	/**
	 * Obtains the IP address of a printer.<br>
	 *
	 * @return The printer IP address as an InetAddress object.<br>
	 *         null is returned if the printer IP address cannot be obtained.<br>
	 */
	public InetAddress getPrinterIPAddress() {
		InetAddress ret;

    	try {
			// Any failure, including a null printerData or a host string that does not resolve, is
			// caught below and turned into a null result.
			ret = InetAddress.getByName(printerData.getIpAddress());
	    } catch (UnknownHostException e) {
	    	ret = null;
	    } catch (Exception e) {
	    	ret = null;
	    }

		return ret;
	}

	/**
	 * Obtains information for identifying the printer.<br>
	 * This is the MD5 hash of the model name and the MAC address.<br>
	 *
	 * @return Character string for identifying the printer.<br>
	 *         null is returned if this information cannot be obtained.<br>
	 */
	public String getDeviceHash() {
		// The key is model + "_" + MAC. The same string always gives the same hash, which serves
		// as both the cache key and the equality test.
		String mdl = printerData.getModelName() + "_" + printerData.getMacAddress();
		MessageDigest md = null;
		StringBuffer strbuf = new StringBuffer();

		try {
			md = MessageDigest.getInstance("MD5");
		} catch(NoSuchAlgorithmException e) {
			return null;
		}
		md.update(mdl.getBytes());
		byte[] bArray = md.digest();
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xff keeps each value in 0..255, and %02x pads it to two digits: 0x0a
			// gives "0a", -1 gives "ff". MD5's 16 bytes always become 32 lowercase hex characters.
			strbuf.append(String.format("%1$02x", bArray[i] & 0xff));
		}

		return strbuf.toString();
	}

	/**
     * Starts printing.<br>
	 * <br>
	 * @param _job A CanonPrintJob instance for this print process.
	 * @param _callback A callback to be notified of the job status.
	 *                  (specify null here if no callback is required.)
	 * @return true if printing starts successfully. false if printing cannot be performed.
	 */
	abstract public boolean print(CanonPrintJob _job, CanonPrintCallback _callback);

	/**
	 * Starts printing without a callback.<br>
	 *
	 * @see CanonPrintDeviceBase#print(CanonPrintJob, CanonPrintCallback)
	 *
	 * @param _job A CanonPrintJob instance for this print process.
	 * @return true if printing starts successfully. false if printing cannot be performed.
	 */
	public boolean print(CanonPrintJob _job) {
		return print(_job, null);
	}

	public void reset() {
		// Each call starts a new thread, so reset returns at once and reports nothing back. The
		// probe goes to the current IP address.
		new Thread() {
			{
				// Boolean.FALSE unboxes to false, so this and every later such block never runs.
				// They only refer to Hack.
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

			@Override
			public void run() {
				IJPrintTask resetTask = new IJPrintTask(context);

				// Without an address there is nothing to ping.
				InetAddress address = getPrinterIPAddress();
				if (address != null) {
					resetTask.isPrinterAvailable(address.getHostAddress());
				}
			}
		}.start();
	}

	public static enum ControlCommand {
		/**
		 * execControlCommand acts only on this value. A command added here without a matching
		 * branch there gets no callback.
		 */
		PowerOff;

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
	}

	public static enum ControlResult {
		Succeeded,
		Failed;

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
	}

	public void execControlCommand(final ControlCommand _command, final CanonControlCallback _callback) {
		// The command runs on a new thread. The callback is invoked once from that thread with
		// Succeeded or Failed.
		new Thread() {
			{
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

			@Override
			public void run() {
				IJPrintTask controlTask = new IJPrintTask(context);

				if (_command == ControlCommand.PowerOff) {
					// Without an address the command fails.
					InetAddress address = getPrinterIPAddress();
					if (address != null && controlTask.powerOffPrinter(address.getHostAddress(), 1)) {
						_callback.onProcessedControlCommand(_command, ControlResult.Succeeded);
					} else {
						_callback.onProcessedControlCommand(_command, ControlResult.Failed);
					}
				}
			}
		}.start();
	}

	/**
	 * Obtains the printer status.<br>
	 * <br>
	 * For details on the printer status, refer to CanonPrinterStatus.<br>
	 *<br>
	 * @param _callback A callback for obtaining status.
	 * @return true if the acquisition request is sent successfully. false if the request cannot be sent.
	 */
	public abstract boolean getStatus(CanonStatusCallback _callback);

	/**
	 * Determines whether the print settings are printable.<br>
	 * <br>
	 * Determines whether the print settings in a PrintJob are supported by the printer.<br>
	 *
	 * @param _job A CanonPrintJob instance for this print process.
	 * @return Whether the print settings are supported.
	 *         true: The job settings are supported.
	 *         false: The job settings are not supported.
	 */
	abstract public boolean isPrintableConfiguration(CanonPrintJob _job);

	/**
	 * Acquires supported print parameters.
	 * Acquire information on all parameters which can be configured in the printer
	 * in a list format.
	 *
	 * @return the supported print parameters.
	 */
	abstract public Hashtable<CanonPrintJob.Configuration,ArrayList<Integer>> getParameterList();

	/**
	 * Obtains printable area which printer supports.
	 *
	 * @return Printable size. (0, 0) if the device is not prepared yet.
	 */
	public Point getPrintSize(int _paper_size, int _borderless) {
		// Until preparation completed..
		if(isReadyDevice() == false) {
			// Returns (0, 0) rather than null, so callers must treat a zero size as "not
			// prepared".
			return new Point(0, 0);
		}

		// Only BORDERTYPE_Borderless selects the borderless area. Every other value gets the
		// bordered size.
		return printerData.getPrintableSize(_paper_size, _borderless == CanonPrintParams.BORDERTYPE_Borderless);
	}


	// Discovery thread and its lock
	private static HandlerThread discoveryThread = null;
	/**
	 * Guards discoveryThread. A non-null thread means a search is running, which makes a second
	 * startDiscovery and clearDeviceCache return false.
	 */
	private static Object discoveryLock = new Object();

	/**
	 * Processing discovery callback to handler (message loop).<br>
	 */
	private static final class DiscoveryHandler extends Handler {
		private final String logTag = "DiscoveryHandler";

		// Defines the message type
		public static final int MSG_DEVICE_FOUND = 0;
		/**
		 * MSG_DEVICE_FOUND carries the InetAddress in obj and the retry count in arg1.
		 * MSG_DISCOVERY_FINISHED carries a Boolean result in obj.
		 */
		public static final int MSG_DISCOVERY_FINISHED = 1;

		private final Context context;
		private final CanonDiscoveryCallback callback;

		public DiscoveryHandler(Context _ctx, Looper looper, CanonDiscoveryCallback _callback) {
			super(looper);

			context = _ctx;
			callback = _callback;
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
		 * Runs on the discovery thread. createPrinter blocks on the network here and delays every
		 * later message.
		 */
		public void handleMessage(Message message) {
			CanonPrintDeviceBase dev;

			if(callback == null) {
				return;
			}

			switch(message.what) {
			case MSG_DEVICE_FOUND:
				InetAddress addr = (InetAddress)message.obj;

				dev = CanonPrintDeviceBase.createPrinter(context, addr);
				if(dev != null) {
					Log.i(logTag, "#createInstance: " + dev.getPrinterName() + " = succeeded");
					if(callback != null) {
						callback.onFoundPrinter(dev);
					}
				} else {
					// Carry the retry count over from the failed message
					Message msg = obtainMessage(MSG_DEVICE_FOUND, message.arg1, 0, addr);
					Log.e(logTag, "#createInstance: (" + addr + ") = failed. retry = " + msg.arg1);

					// A failed lookup is resent after 10000 ms while arg1 is below 5. arg1 goes 0
					// to 5, giving one attempt plus five retries, the last about 50 s after the
					// first failure.
					if(msg.arg1 < 5) {
						msg.arg1++;
						sendMessageDelayed(msg, 10000);
					}
				}
				break;

			case MSG_DISCOVERY_FINISHED:
				// Completed notification
				Boolean result = (Boolean)message.obj;

				// Printers found but not yet created, retries included, come first: the finish is
				// put back, to look again a second later, while any MSG_DEVICE_FOUND waits.
				if(hasMessages(MSG_DEVICE_FOUND)) {
					sendMessageDelayed(obtainMessage(MSG_DISCOVERY_FINISHED, result), 1000);
					break;
				}

				// Clearing the message queue.
				removeMessages(MSG_DEVICE_FOUND);
				removeMessages(MSG_DISCOVERY_FINISHED);

				if(callback != null) {
					callback.onFinished(result);
				}

				// Cleanup the message loop
				synchronized(CanonPrintDeviceBase.discoveryLock) {
					// Nulling the thread under the lock lets a new startDiscovery or
					// clearDeviceCache proceed. The looper stops after this handler returns.
					CanonPrintDeviceBase.discoveryThread.quit();
					CanonPrintDeviceBase.discoveryThread = null;
				}

				break;
			}
		}
	};

	/**
	 * Starts network search.<br>
	 * <br>
	 * Only one search can run at one time.<br>
	 * <br>
	 * After the network search process is complete, a search completion notification is sent to
	 * {@link CanonDiscoveryCallback#onFinished(boolean)}.<br>
	 * Found printers are notified to {@link CanonDiscoveryCallback#onFoundPrinter(CanonPrintDeviceBase)}.<br>
	 * Callbacks are called on the discovery thread, not on the thread which called this method.<br>
	 * <br>
	 *
	 * @param _context
	 * @param _callback
	 * @return true if network search has started successfully. false if an argument is null
	 *         or a search is already running.
	 */
	public static synchronized boolean startDiscovery(Context _context, CanonDiscoveryCallback _callback) {

		// Null arguments fail before any thread is created, so a rejected call leaves no state
		// behind.
		if(_context == null) {
			return false;
		}
		if(_callback == null) {
			return false;
		}
		// Generate a message loop for the discovery processing
		synchronized(discoveryLock) {
			// The check and the creation share one lock, so two callers cannot both start a
			// search.
			if(discoveryThread != null) {
				return false;
			}

			// HandlerThread.getLooper waits until this thread's looper exists, so the handler
			// below always gets a valid looper.
			discoveryThread = new HandlerThread("CanonDeviceDiscovery");
			discoveryThread.start();
		}

		// Generates a event receiver.
		final DiscoveryHandler discoveryHandler = new DiscoveryHandler(_context, discoveryThread.getLooper(), _callback);

		// Starts the search.
		PrinterDiscovery.startDiscovery(_context, new PrinterDiscovery.DiscoveryListener() {
			{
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

			@Override
			public void onPrinterFound(String _serviceName, InetAddress _addr) {
				// Each found address is queued in arrival order. The printer object is built
				// later, on the discovery thread.
				Message msg = discoveryHandler.obtainMessage(DiscoveryHandler.MSG_DEVICE_FOUND, _addr);
				discoveryHandler.sendMessage(msg);
			}

			@Override
			public void onSearchFinished(boolean _result) {
				Message msg = discoveryHandler.obtainMessage(DiscoveryHandler.MSG_DISCOVERY_FINISHED, _result);
				// Front of queue; the handler puts completion back while found addresses still
				// wait, so each is created and reported first.
				discoveryHandler.sendMessageAtFrontOfQueue(msg);
			}
		});

		return true;
	}

	/**
	 * Stops the network search.<br>
	 * <br>
	 * Stops the network search process started with
	 * {@link CanonPrintDeviceBase#startDiscovery(Context, CanonDiscoveryCallback)} .<br>
	 * <br>
	 * @return always true.
	 */
	public static synchronized boolean stopDiscovery() {

		// This only asks PrinterDiscovery to stop. The thread and lock are released only when a
		// finish message reaches the handler.
		PrinterDiscovery.stopDiscovery();
		return true;
	}

	// Cache device information
	private static Hashtable<String, CanonPrintDeviceBase> deviceCache = new Hashtable<String, CanonPrintDeviceBase>();

	// Printer preparation state true if preparation has completed.
	private boolean ready = false;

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
	 * In this class, setReady(true) is called only after waitUntilReady succeeds, in prepare or
	 * createPrinter.
	 */
	public boolean isReadyDevice() {
		return ready;
	}

	protected void setReady(boolean _ready) {
		ready = _ready;
	}

	/**
	 * Synchronized per instance, so concurrent calls do not run waitUntilReady twice. Once ready,
	 * later calls return true without network traffic. A null printerData returns false.
	 */
	public synchronized boolean prepare() {
		boolean ret = false;

		// A parameter (printer model) for BJNP is not specified?
		if(printerData == null) {
			return ret;
		}

		// Has already been prepared?
		if(isReadyDevice()) {
			ret = true;
			return ret;
		}

		UdpPrinterSearch net = new UdpPrinterSearch(getPrinterIPAddress());
		if(net.waitUntilReady(printerData)) {
			ret = true;

			// Ready is set before caching, so every instance this class caches is already ready.
			setReady(true);
			synchronized(deviceCache) {
				deviceCache.put(getDeviceHash(), this);
			}
		}

		return ret;
	}

	/**
	 * Generates the printer instance. <br>
	 * <br>
	 * Specify the printer IP address using <TT>InetAddress</TT> class.
	 * The printer instance is generated from the IP address.
	 * A cached instance of the same printer is reused with the new IP address.<br>
	 * <br>
	 * @param _context Android context.
	 * @param _address IP address of the printer to be initialized.
	 * @return null if an argument is null or no printer is found at the address.<br>
	 *         Otherwise the printer device instance, which is ready only if its preparation succeeded.<br>
	 */
	public static synchronized CanonPrintDeviceBase createPrinter(Context _context, InetAddress _address) {
		// Static synchronized, so all creations are serialized, including the blocking findPrinter
		// and waitUntilReady calls made from the discovery thread.
		CanonPrintDeviceBase printer = null;

		if(_context == null) {
			return printer;
		}
		if(_address == null) {
			return printer;
		}

		UdpPrinterSearch net = new UdpPrinterSearch(_address);
		PrinterSettings bjnpData = net.findPrinter();

		if(bjnpData == null) {
			// Printer does not exist at specified address
			return printer;
		}

		// Generates the output object
		CanonPrintDevice tmpPrinter = new CanonPrintDevice(_context, bjnpData);
		// This temporary object only supplies the hash and is not returned.
		String hash = tmpPrinter.getDeviceHash();

		synchronized(deviceCache) {
			// Obtain the cache data
			if(deviceCache.containsKey(hash)) {
				// A cache hit returns the existing object, switched to the new context and IP
				// address, so every holder of it sees the change.
				printer =  deviceCache.get(hash);
				printer.context = _context;
				printer.printerData.setIpAddress(_address.getHostAddress());
			} else if (net.waitUntilReady(bjnpData)) {
				// A fresh instance rather than tmpPrinter. Both hash the same because they share
				// bjnpData.
				printer = new CanonPrintDevice(_context, bjnpData);
				printer.setReady(true);
				deviceCache.put(printer.getDeviceHash(), printer);
			} else {
				// Not ready and not cached. A later prepare() can make it ready and cache it.
				printer = new CanonPrintDevice(_context, bjnpData);
			}
		}

		return printer;
	}

	/**
	 * Clears stored printer instances.<br>
	 * Clears printer instances stored when
	 * {@link CanonPrintDeviceBase#createPrinter(Context, InetAddress)} or
	 * {@link CanonPrintDeviceBase#prepare()} succeeds.<br>
	 * <br>
	 * Nothing is cleared while the network search started with
	 * {@link CanonPrintDeviceBase#startDiscovery(Context, CanonDiscoveryCallback)}
	 * is running.<br>
	 * <br>
	 * @return true if the clearing process is successful.<br>
	 * 		   false If the process could not be conducted.<br>
	 */
	public static synchronized boolean clearDeviceCache() {
		// Discovery may still be creating printers, so the cache is left alone while a search
		// thread exists.
		synchronized(discoveryLock) {
			if(discoveryThread != null) {
				// Cannot be cleared during discovery
				return false;
			}
		}

		synchronized(deviceCache) {
			deviceCache.clear();
		}

		return true;
	}

	@Override
	public String toString() {
		return getPrinterName();
	}

	@Override
	public boolean equals(Object o) {
	    // Only CanonPrintDevice instances can compare equal, by model and MAC hash. IP address and
	    // context play no part.
	    if(o instanceof CanonPrintDevice) {
	        CanonPrintDevice s = (CanonPrintDevice)o;

	        String myHash = getDeviceHash();
	        String otherHash = s.getDeviceHash();

	        // Hash creation failure.
	        if((myHash == null) || (otherHash == null)) {
	        	// If either hash is null (no MD5 available), the objects are never equal, even an
	        	// object compared with itself.
	        	return false;
	        }

	        if(myHash.equals(otherHash) == true) {
	            return true;
	        }
	    }

	    return false;
	}
}
