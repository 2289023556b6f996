/*
 * Runs one printer search at a time through a single static Handler, whose messages carry a start
 * request, each printer found, the end of the search and a cancel. startDiscovery posts MSG_START.
 * The handler checks and records state under stateLock, then starts a worker thread that runs a
 * BroadcastSearcher and posts MSG_FOUND for each device while the search is not cancelled. When
 * search returns, the worker posts MSG_TIMEOUT, which clears the searching flag and reports the
 * result to the listener. stopDiscovery puts MSG_CANCEL at the front of the queue; it stops
 * further found messages being posted and makes the end message go out at once.
 */
package jp.co.fenrovex.android.print.ij.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.net.InetAddress;

import jp.co.fenrovex.android.print.ij.protocol.BroadcastSearcher;
import jp.co.fenrovex.android.print.ij.protocol.DiscoveryCallback;
import jp.co.fenrovex.android.print.ij.protocol.PrinterSettings;

public class PrinterDiscovery {
	private static final String TAG = "CanonPrinterDiscovery";

	/**
	 * Both methods are called on the handler's thread. onPrinterFound can fire several times
	 * during one search, and onSearchFinished fires when that search's end message is handled, or
	 * at once with false when a start is refused.
	 */
	public interface DiscoveryListener {
		void onSearchFinished(boolean success);

		void onPrinterFound(String friendlyName, InetAddress address);
	}

	private boolean active = false;
	private Object lock = new Object();

	/**
	 * The what codes of the handler's messages. MSG_START carries a DiscoveryRequest in msg.obj
	 * and MSG_FOUND carries a PrinterSettings; the other two carry no object.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_FOUND = 2;
	private static final int MSG_CANCEL = 3;

	/**
	 * Bundles the two arguments of startDiscovery so they can travel as a single msg.obj in the
	 * MSG_START message.
	 */
	private static class DiscoveryRequest {
		public Context context;
		public DiscoveryListener callback;

		private DiscoveryRequest() {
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

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initializes
	 * this class, so every message, and with it every listener call, is handled on that thread.
	 * searching and cancelled are read and written under stateLock because the worker thread also
	 * reads cancelled.
	 */
	private static Handler handler = new Handler() {
		private Object stateLock = new Object();
		private boolean searching = false;
		private boolean cancelled = false;
		private boolean found = false;
		private Context context;
		private DiscoveryListener listener;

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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START: {
				// 検索開始
				DiscoveryRequest request = (DiscoveryRequest) msg.obj;
				synchronized (stateLock) {
					// 二重起動チェック
					if (searching == true || request.context == null
							|| request.callback == null) {
						// A second start while a search is running is refused without affecting
						// the running search, and only the new caller hears false. A request that
						// has no callback is dropped silently.
						if (request.callback != null) {
							request.callback.onSearchFinished(false);
						}
						return;
					}

					// 検索開始
					searching = true;
					// Resetting found here clears the previous search's result, because
					// MSG_TIMEOUT resets searching and cancelled but leaves found as it was.
					found = false;
					cancelled = false;
					// The accepted request's context and listener replace those of the previous
					// search and stay set after this search ends.
					context = request.context;
					listener = request.callback;
				}

				// 検索処理を別スレッドで実行
				new Thread(new Runnable() {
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

					// search is called on this worker thread with 0 and the callback. found
					// becomes true only if search returns a non-null value, and the end message is
					// posted only after search returns.
					@Override
					public void run() {
						BroadcastSearcher searcher = new BroadcastSearcher(
								context);
						DiscoveryCallback callback = new DiscoveryCallback() {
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
							public void onDeviceFound(PrinterSettings device) {
								// UIスレッドに通知
								synchronized (stateLock) {
									// Checked under stateLock so that a device reported after
									// MSG_CANCEL has been handled is never posted. MSG_FOUND
									// messages queued before the cancel still reach the handler,
									// because it checks searching, not cancelled.
									if (cancelled == false) {
										// 検索中なら通知
										sendMessage(obtainMessage(MSG_FOUND,
												device));
									}
								}
							}
						};

						// 検索
						found = (searcher.search(0, callback) != null);

						// タイムアウト通知イベントを送信
						synchronized (stateLock) {
							// Without a cancel, the end is reported 5000 ms after search returns,
							// so it comes after every MSG_FOUND posted during the search. After a
							// cancel, the end message is posted at once.
							if (cancelled == false) {
								sendEmptyMessageDelayed(MSG_TIMEOUT, 5000L);
							} else {
								sendEmptyMessage(MSG_TIMEOUT);
							}
						}
					}
				}).start();
				break;
			}
			case MSG_TIMEOUT: {
				// 検索終了
				synchronized (stateLock) {
					// Clearing searching here lets the next MSG_START be accepted and makes any
					// later MSG_FOUND be dropped.
					searching = false;
					cancelled = false;
				}
				if (listener != null) {
					listener.onSearchFinished(found);
				}
				break;
			}
			case MSG_FOUND:
				// Found messages that arrive after the end message has been handled are dropped.
				synchronized (stateLock) {
					if (searching == false) {
						return;
					}
				}
				PrinterSettings printer = (PrinterSettings) msg.obj;
				try {
					// The friendly name is the model name followed by the IP address text in
					// parentheses; for example, model M at address A gives "M(A)".
					String friendlyName = printer.getModelName() + "("
							+ printer.getIpAddress() + ")";
					Log.i(TAG, "#found\u3000printer: " + friendlyName);
					// Any exception from building the name, parsing the address text with
					// getByName or the listener call is caught and ignored, so that printer is
					// simply not reported.
					listener.onPrinterFound(friendlyName,
							InetAddress.getByName(printer.getIpAddress()));
				} catch (Exception e) {
				}
				break;
			case MSG_CANCEL:
				// A cancel with no search running is ignored. Otherwise it only sets cancelled; it
				// neither ends the search nor calls the listener itself.
				synchronized (stateLock) {
					if (searching == false) {
						return;
					}
					cancelled = true;
				}
				break;
			default:
				break;
			}
		}
	};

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
	 * Returns at once. The request is checked only when the handler takes MSG_START, so a null
	 * context is reported later through onSearchFinished(false) if a listener was given.
	 */
	public static void startDiscovery(Context context, DiscoveryListener listener) {
		DiscoveryRequest request = new DiscoveryRequest();
		request.context = context;
		request.callback = listener;
		Message msg = handler.obtainMessage(MSG_START, request);
		handler.sendMessage(msg);
	}

	public static void stopDiscovery() {
		// Posted at the front of the queue so it is handled before messages already waiting. A
		// stop issued while a MSG_START is still pending is therefore handled first, finds
		// searching false and is ignored.
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_CANCEL));
	}
}
