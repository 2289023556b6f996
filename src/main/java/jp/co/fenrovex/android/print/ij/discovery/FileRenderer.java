package jp.co.fenrovex.android.print.ij.discovery;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.fenrovex.android.genie.GenieDefine;
import jp.co.fenrovex.android.genie.GenieRender;
import jp.co.fenrovex.android.genie.NotifyCallback;
import jp.co.fenrovex.android.genie.OutputImage;
import jp.co.fenrovex.android.genie.RenderSettings;
import jp.co.fenrovex.android.genie.RenderTarget;
import jp.co.fenrovex.android.print.ij.sdk.CanonPrintParams;

/**
 * <p>
 * Class to convert a source data into JPEG rasterized format. Currently targeted source to render is PDF file only.
 *
 */
public class FileRenderer {

	/* staff of the thread which generates rendered JPEG data from PDF file. */
	private String fileType;
	private int renderFlags;
	private boolean rendering;
	private RenderListener listener;
	private File renderFile;
	private GenieDefine.OutputFormat outputFormat;
	private RenderCallback notifyCallback;

	/* result of the rendering, refreshed by the rendering. */
	private int pageCount;
	private String fileBaseName;
	private Context context;
	private boolean failed;

	/** whether return buffer from callback notification **/
	private boolean rawOutput = false;

	private ArrayList<File> outputFiles;

	private static final String LOG_TAG = "CanonRenderer";

	/**
	 * Constructor.
	 * 
	 * @param _ctx context used to locate the cache directory.
	 */
	public FileRenderer(Context _ctx) {
		context = _ctx;
		outputFiles = new ArrayList<File>();
		notifyCallback = new RenderCallback();
	}

	/**
	 * Launch rendering thread.
	 * 
	 * @return false if a rendering is already running, true otherwise.
	 */
	public synchronized boolean renderFile(File _file, int _outputW, int _outputH, int _scaling, boolean _rotateEvenPage, RenderListener _callback) {

		// The suffix match ignores case. Every other file takes the ".jpg" path, which is passed
		// through without rendering.
		if (_file.getAbsolutePath().toLowerCase(Locale.US).endsWith(".pdf")) {
			return startRender(".pdf", _file, _outputW, _outputH, _scaling, _rotateEvenPage, _callback);
		} else
			return startRender(".jpg", _file, _outputW, _outputH, _scaling, _rotateEvenPage, _callback);
	}

	/**
	 * Private function to set required staff for rendering and start rendering thread.
	 * 
	 * @return false if a rendering is already running, true otherwise.
	 */
	private synchronized boolean startRender(String _fileType, File _renderFile, int _outputW, int _outputH, int _scaling, boolean _rotateEvenPage, RenderListener _callback) {

		// Only one rendering at a time. The flag is cleared in finish, after onFinished has run.
		if (rendering == true) {
			return false;
		}
		this.renderFile = _renderFile;

		rendering = true;
		fileType = _fileType;
		pageCount = 0;
		failed = false;
		listener = _callback;

		outputFormat = GenieDefine.OutputFormat.OUTPUT_JPEG_YCbCr_888;
		this.renderFlags = 16;
		this.rawOutput = false;

		// Pages are written to the external cache dir as "<name>-<pageCount>.jpg", for example
		// "doc.pdf-1.jpg".
		fileBaseName = this.renderFile.getName() + "-";
		outputFiles.clear();
		outputFormat = GenieDefine.OutputFormat.OUTPUT_JPEG_YCbCr_888;
		rawOutput = false;

		// create task to render and launch it.
		new RenderThread(renderFile, _outputW, _outputH, _scaling, _rotateEvenPage).start();

		return true;
	}

	/**
	 * Thread to launch rendering operation of GenieRender.
	 * 
	 *
	 */
	class RenderThread extends Thread implements Runnable {

		final File pdfFile;
		final int outWidth, outHeight;
		final GenieDefine.ScaleType scaleType;
		final boolean rotateEvenPage;

		public RenderThread(File _pdf, int _outW, int _outH, int _scaling, boolean _rotateEvenPage) {
			pdfFile = _pdf;
			outWidth = _outW;
			outHeight = _outH;

			// set scaling configuration to pass this value to GenieRender call.
			switch (_scaling) {
			case CanonPrintParams.SCALING_FIT:
				scaleType = GenieDefine.ScaleType.SCALE_TYPE_INSCRIBE;
				break;
			case CanonPrintParams.SCALING_FILL:
				scaleType = GenieDefine.ScaleType.SCALE_TYPE_CIRCUMSCRIBE;
				break;
			case 0:
			case CanonPrintParams.SCALING_NONE:
			default:
				scaleType = GenieDefine.ScaleType.SCALE_TYPE_NONE;
				break;
			}

			rotateEvenPage = _rotateEvenPage;
		}

		/**
		 * private function to notify result of the rendering operation.
		 * 
		 * @param _result true if the rendering succeeded.
		 */
		private void finish(boolean _result) {
			try {
				// Every result reaches the listener one second late.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}

			if (!_result) {
				// On failure, files already reported through onPageRendered are deleted.
				for (File f : outputFiles) {
					f.delete();
				}
			}
			listener.onFinished(_result);
			// Cleared after onFinished returns, so a new render started from inside onFinished is
			// refused.
			rendering = false;
		}

		@Override
		public void run() {

			RenderSettings renderParams = null;
			renderParams = new RenderSettings(FileRenderer.this.outputFormat, new Point(outWidth, outHeight), new Rect(0, 0, 0, 0), scaleType, false, null,
					rotateEvenPage, FileRenderer.this.renderFlags);

			if (pdfFile == null) {
				finish(false);
				return;
			}
			try {

				// create format object of the target file.
				String type = "";
				if (fileType.contentEquals(".pdf")) {
					type = GenieDefine.FILE_TYPE_PDF;
				} else if (fileType.contentEquals(".htm")) {
					type = GenieDefine.FILE_TYPE_HTML;
				} else if (fileType.contentEquals(".txt")) {
					type = GenieDefine.FILE_TYPE_TEXT;
				} else if (fileType.contentEquals(".png")) {
					type = GenieDefine.FILE_TYPE_PNG;
				} else if (fileType.contentEquals(".jpg")) {
					// A JPEG is handed to the listener as its single page, with _rendered false.
					listener.onPageRendered(pdfFile, 1, 1, false);
					finish(true);
					return;
				} else {
					finish(false);
					return;
				}
				// create data object for render thread
				RenderTarget target = new RenderTarget(pdfFile, type);
				GenieRender genie = new GenieRender(context, notifyCallback, target, renderParams);

				if (genie.startRender() != GenieDefine.GENIE_SUCCESS) {
					throw new Exception();
				}

				// Set by the callback during rendering and checked once startRender has returned.
				if (FileRenderer.this.failed) {
					throw new Exception();
				}

			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				finish(false);
				return;
			} catch (IllegalArgumentException e) {
				// Routed through the same callback as renderer errors, so it is logged and failed
				// is set the same way.
				FileRenderer.this.notifyCallback.renderNotifyCallback(GenieDefine.GENIE_NOTIFY_ERROR, 0, 0, null, null);
				finish(false);
				return;

			} catch (Exception otherEx) {
				// Other exception is occurred, invoke RenderNotifyCallback with error
				FileRenderer.this.notifyCallback.renderNotifyCallback(GenieDefine.GENIE_NOTIFY_ERROR, 0, 0, null, null);
				finish(false);
				return;
			}

			finish(true);
		}
	}

	/**
	 * Callback class to handle result of GenieRender
	 *
	 */
	private final class RenderCallback implements NotifyCallback {

		@Override
		public Boolean renderNotifyCallback(int notify, int totalPage, int currentPage, ByteBuffer renderedData, Object message) {

			File targetFile;
			switch (notify) {
			case GenieDefine.GENIE_NOTIFY_PAGE_START:
				// This count is the page number used in output file names.
				pageCount++;
				break;
			case GenieDefine.GENIE_NOTIFY_DOCUMENT_FINISH:
				// The end notification counts as success only when the last page was reached;
				// otherwise the run is marked failed.
				if (currentPage == totalPage) {
					return true;
				}
				failed = true;
				return false;
			case GenieDefine.GENIE_NOTIFY_SEND_STRIPE_IMAGE:
				// raw image data, appended to the page's .raw file.
				if (rawOutput) {
					// if return buffer
					OutputImage img = (OutputImage) message;
					try {
						targetFile = new File(context.getExternalCacheDir(), fileBaseName + pageCount + ".raw");
						RandomAccessFile access = new RandomAccessFile(targetFile, "rw");
						renderedData.rewind();
						// Appends to the end of the file, so chunks of one page join in arrival
						// order.
						access.seek(access.length());
						access.getChannel().write(renderedData);
						access.close();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
				break;
			case GenieDefine.GENIE_NOTIFY_PAGE_FINISH:
				if (!rawOutput) {
					targetFile = new File(context.getExternalCacheDir(), fileBaseName + pageCount + ".jpg");
					try {
						renderedData.rewind();
						FileOutputStream fout = new FileOutputStream(targetFile);
						try {
							fout.getChannel().write(renderedData);
						} finally {
							fout.close();
						}
						// Registered before the listener call, so a later failure still deletes
						// this file. A false result from the listener cancels the rendering.
						outputFiles.add(targetFile);
						// rendered callback.
						// callback is set when GenieRender thread is launched.
						if (listener.onPageRendered(targetFile, currentPage, totalPage, true) == false) {
							// notify to GenieRender thread that the rendering shall be cancelled.
							return false;
						}
					} catch (FileNotFoundException e) {
						// A write error fails the rendering, as a renderer error does, so the page
						// is not lost unseen.
						Log.d(LOG_TAG, "could not find target file: " + targetFile.getAbsolutePath());
						failed = true;
						return false;
					} catch (IOException e) {
						Log.d(LOG_TAG, "could not create target file: " + targetFile.getAbsolutePath());
						failed = true;
						return false;
					}
				} else {
					targetFile = new File(context.getExternalCacheDir(), fileBaseName + pageCount + ".raw");
					outputFiles.add(targetFile);
					// The listener's result is ignored here, so raw output cannot be cancelled.
					listener.onPageRendered(targetFile, currentPage, totalPage, true);
				}
				break;
			case GenieDefine.GENIE_NOTIFY_ERROR:
			case GenieDefine.GENIE_NOTIFY_FATAL:
				Log.d(LOG_TAG, (notify == GenieDefine.GENIE_NOTIFY_ERROR) ? "error caused by renderer(1)." : "error caused by renderer(2).");
				failed = true;
				return false;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 *  callback definition to notify result of page by page to the client.
	 */
	public interface RenderListener {
		boolean onPageRendered(File _file, int _curPage, int _maxPage, boolean _rendered);

		void onFinished(boolean _result);
	}
}
