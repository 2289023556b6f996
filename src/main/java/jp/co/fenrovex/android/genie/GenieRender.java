package jp.co.fenrovex.android.genie;

import android.content.Context;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;

import jp.co.fenrovex.android.genie.html.RenderHtml;
import jp.co.fenrovex.android.genie.text.RenderText;

/**
 * Renders a PDF or PNG target through the native genie library and reports pages to
 * notifyCallback. startRender returns a result code, and getErrorCodes returns the detail array.
 */
@SuppressWarnings("unused")
public class GenieRender {

	// ----------------------------------------------------------------
	// Private Constant
	// ----------------------------------------------------------------

	private static final String TAG = "GenieRender";

	// ----------------------------------------------------------------
	// Private Property
	// ----------------------------------------------------------------

	private Context appContext;
	private NotifyCallback notifyCallback;
	private RenderTarget inputObject;
	private RenderSettings renderSettings;
	private String logFilePath;
	private String cacheDirectory;
	private int[] errorCodes;

	// ----------------------------------------------------------------
	// Native Library Load
	// ----------------------------------------------------------------

	static {
		// Loads the native library behind nativeRenderPDF and nativeRenderPNG. The static block
		// runs it before either native method can be called.
		System.loadLibrary("genie");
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

	// ----------------------------------------------------------------
	// Native Function
	// ----------------------------------------------------------------

	private native int[] nativeRenderPDF(String inputFile, long context, String logFilePath)
			throws RuntimeException;

	private native int nativeRenderPNG(String inputFile, String logFilePath)
			throws RuntimeException;

	// ----------------------------------------------------------------
	// Public Function
	// ----------------------------------------------------------------

	@Override
	protected void finalize() {
		Log.v(TAG, "finalize");
	}

	/**
	 * Constructs a GenieRender object with all required items.
	 * 
	 * @param appContext
	 *            Application Context for Activity
	 * @param notifyCallback
	 *            Callback for receive result
	 * @param inputObject
	 *            Render target information
	 * @param renderSettings
	 *            Settings of output image information.<br>
	 *            <b>Note:</b>When argument is null, set default value.
	 */
	public GenieRender(Context appContext, NotifyCallback notifyCallback,
			RenderTarget inputObject, RenderSettings renderSettings)
			throws IllegalArgumentException {
		Log.v(TAG, "ctor");
		// Arguments are checked in this order. With several nulls, the message names
		// notifyCallback first.
		if (notifyCallback == null)
			throw new IllegalArgumentException(
					"Required argument notifyCallback is null");
		if (inputObject == null)
			throw new IllegalArgumentException(
					"Required argument inputObject is null");
		if (appContext == null)
			throw new IllegalArgumentException(
					"Required argument appContext is null");
		this.appContext = appContext;
		this.notifyCallback = notifyCallback;
		this.inputObject = inputObject;
		// A null renderSettings is replaced by a default RenderSettings, which creates its own
		// native context.
		if (renderSettings != null) {
			this.renderSettings = renderSettings;
		} else {
			this.renderSettings = new RenderSettings();
		}
	}

	public void setCacheDir(String cacheDir) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("Cache directory cannot be null");
		}
		cacheDirectory = cacheDir;

	}

	public String getCacheDir() {
		return cacheDirectory;
	}

	/**
	 * Create native code log file
	 */
	private void createLogFile() {
		// Without a cache directory, no log file is made and logFilePath keeps its previous value.
		if (cacheDirectory == null || cacheDirectory.isEmpty()) {
			return;
		}
		try {
			// The log always goes to native.log directly under the cache directory. An existing
			// file is kept, and passing ownerOnly false opens it to every user for reading and
			// writing.
			logFilePath = cacheDirectory + File.separator + "native.log";
			File logFile = new File(logFilePath);
			logFile.createNewFile();
			logFile.setReadable(true, false);
			logFile.setWritable(true, false);
		} catch (IOException e) {
			Log.wtf("Failed to create log file in cache directory", e);
		}

	}

	/**
	 * startRender
	 * 
	 * @return int Render result.<br>
	 *         {@link GenieDefine#GENIE_SUCCESS}
	 */
	public int startRender() {
		Log.v(TAG, "startRender");

		Log.v(TAG, String.format("  file: %s type: %s", inputObject
				.getTargetFile().getAbsolutePath(), inputObject.getFileType()));

		// Type matching is exact and case-sensitive. Any type other than PDF or PNG returns the
		// unknown-type code below and leaves errorCodes untouched.
		if (inputObject.getFileType().equals(GenieDefine.FILE_TYPE_PDF)) {
			return renderPDF(inputObject.getTargetFile());

		} else if (inputObject.getFileType().equals(GenieDefine.FILE_TYPE_PNG)) {
			return renderPNG(inputObject.getTargetFile());
		}

		// unknown document type
		return GenieDefine.GENIE_ERROR_UNSUPPORTED_FILETYPE;
	}

	/**
	 * Null until a render has run. After renderPDF it holds what the native call returned, or the
	 * three preset values if it threw. After renderPNG it has one element on success and three on
	 * failure.
	 */
	public int[] getErrorCodes() {
		return errorCodes;
	}

	// ----------------------------------------------------------------
	// Private Function
	// ----------------------------------------------------------------

	/**
	 * Render PDF document
	 * 
	 * @return Result
	 */
	private int renderPDF(File targetFile) {
		Log.v(TAG, "renderPDF");

		int ret = GenieDefine.GENIE_ERROR_NO_MEMORY;
		try {
			// The preset values stay in place if nativeRenderPDF throws, so the result is then
			// errorCodes[0], GENIE_ERROR_RENDERING_FAILED. If the native call returns null or an
			// empty array, ret stays GENIE_ERROR_NO_MEMORY.
			errorCodes = new int[3];
			errorCodes[0] = GenieDefine.GENIE_ERROR_RENDERING_FAILED;
			errorCodes[1] = 1;
			errorCodes[2] = GenieDefine.GENIE_ERROR_EXCEPTION_OCCURED;
			// The native side receives the RenderSettings context handle. The object that owns it
			// stays reachable through the renderSettings field.
			errorCodes = nativeRenderPDF(targetFile.getPath(),
					renderSettings.getContext(), logFilePath);
		} catch (Exception e) {
			Log.wtf(TAG, "Exception in native code", e);
		} finally {
			if (errorCodes != null && errorCodes.length != 0) {
				ret = errorCodes[0];
			}
		}
		return ret;
	}

	/**
	 * Copy text file in assets folder to app's data folder<br>
	 * and return the path of file
	 * 
	 * @param in
	 *            file name
	 * @return absolute file path
	 * @throws IOException
	 */

	private String copyTextFileFromAssetsToLocalData(String in)
			throws IOException {

		return copyTextFileFromAssetsToLocalDataWithReplace(in, null, null);

	}

	/**
	 * copyTextFileFromAssetsToLocalDataWithReplace Copy text file in assets
	 * folder to app's data folder<br>
	 * and return the path of file
	 * 
	 * @param in
	 *            file name
	 * @param target
	 *            string to replace
	 * @param replacement
	 *            string to replace
	 * @return absolute file path
	 * @throws IOException
	 */

	private String copyTextFileFromAssetsToLocalDataWithReplace(String in,
			String target, String replacement) throws IOException {
		String out = null;
		InputStream is = null;
		BufferedReader br = null;
		StringBuilder fileString = null;
		try {
			is = appContext.getResources().getAssets().open(in);
			try {
				br = new BufferedReader(new InputStreamReader(is));
				fileString = new StringBuilder();
				String line;

				// Replacement is done per line, so a target spanning a line break is never
				// matched. In the copy every line, including the last, ends with \n, whatever the
				// asset used.
				if (target != null) {
					while ((line = br.readLine()) != null) {
						fileString.append(line.replace(target, replacement));
						fileString.append("\n");
					}
				} else {

					while ((line = br.readLine()) != null) {
						fileString.append(line);
						fileString.append("\n");
					}
				}
			} finally {
				if (br != null) {
					br.close();
				}
			}

			BufferedWriter bw = null;
			try {
				// The copy goes into the app's private files directory under the asset's own name
				// and overwrites any earlier copy. The returned path points there.
				bw = new BufferedWriter(new OutputStreamWriter(
						appContext.openFileOutput(in, Context.MODE_PRIVATE)));

				bw.write(fileString.toString());
			}

			finally {
				if (bw != null) {
					bw.close();
				}
			}

			out = appContext.getFilesDir().getPath() + File.separator + in;

		} catch (IOException e) {
			Log.e(TAG, in + " file IOException occurred");
			// Logged and rethrown, so the caller still sees the failure and gets no path.
			throw e;
		}
		return out;
	}

	/**
	 * Render HTML document
	 * 
	 * @param targetFile
	 *            File to render
	 * @param deleteInputFileOnFinish
	 *            if true, delete {@link targetFile} after rendering.
	 * @return int Render result.<br>
	 *         {@link GenieDefine#GENIE_SUCCESS}
	 */
	private int renderHTML(File targetFile, boolean deleteInputFileOnFinish) {
		Log.v(TAG, "renderHTML");

		RenderHtml renderHtml = new RenderHtml(null, notifyCallback,
				deleteInputFileOnFinish);

		int result = renderHtml.Render(targetFile, renderSettings);

		return result;
	}

	private int renderHTML(File targetFile) {
		return renderHTML(targetFile, false);
	}

	/**
	 * Render text document
	 * 
	 * @param targetFile
	 *            File to render
	 * @return int Render result.<br>
	 *         {@link GenieDefine#GENIE_SUCCESS}
	 */
	private int renderTEXT(File targetFile) {
		Log.v(TAG, "renderTEXT");

		File targetHtml = null;
		try {
			// A null directory puts the temporary file in the default temp directory.
			targetHtml = File.createTempFile("convertedHTML", ".htm", null);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		RenderText renderText = new RenderText();

		int ret = 0;
		try {
			ret = renderText.convertTextToHtml(targetFile, targetHtml,
					renderSettings);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only a zero result from the conversion goes on to renderHTML, which is told to delete
		// the temporary HTML when done. Any other value is returned as is.
		if (ret == GenieDefine.GENIE_SUCCESS) {
			ret = renderHTML(targetHtml, true);
		}

		return ret;
	}

	/**
	 * Render PNG document
	 * 
	 * @param targetFile
	 *            File to render
	 * @return int Render result.<br>
	 *         {@link GenieDefine#GENIE_SUCCESS}
	 */
	private int renderPNG(File targetFile) {
		Log.v(TAG, "renderPNG");
		int resultCode;
		int errorCodesLength;

		try {
			resultCode = nativeRenderPNG(targetFile.getPath(), logFilePath);
		} catch (Exception e) {
			// A native exception becomes GENIE_ERROR_EXCEPTION_OCCURED, which then lands in
			// errorCodes[2].
			resultCode = GenieDefine.GENIE_ERROR_EXCEPTION_OCCURED;
		}
		// Success yields {GENIE_SUCCESS} and failure yields {GENIE_ERROR_RENDERING_FAILED, 1,
		// resultCode}. For example, a native result of 7 gives {GENIE_ERROR_RENDERING_FAILED, 1, 7}
		// and a return of GENIE_ERROR_RENDERING_FAILED.
		errorCodesLength = resultCode == 0 ? 1 : 3;

		try {
			errorCodes = new int[errorCodesLength];
		} catch (OutOfMemoryError e) {
			// memory allocation failed
			return GenieDefine.GENIE_ERROR_NO_MEMORY;
		}

		assert (errorCodes != null && errorCodes.length >= 1);

		if (errorCodes.length == 3) {
			errorCodes[0] = GenieDefine.GENIE_ERROR_RENDERING_FAILED;
			errorCodes[1] = 1;
			errorCodes[2] = resultCode;
		} else {
			errorCodes[0] = GenieDefine.GENIE_SUCCESS;
		}

		return errorCodes[0];
	}

	/**
	 * Callback from native code and call application callback
	 * interface (NotifyCallback callback)
	 */
	@SuppressWarnings("unused")
	private boolean renderNotifyCallback(int notify, int totalPage,
			int currentPage, ByteBuffer renderedData, Object message) {

		// Called from native code by name and signature, so neither may change even though nothing
		// in Java calls it. The value from notifyCallback is passed straight back to native code.
		Log.v(TAG, "renderNotifyCallback");

		return notifyCallback.renderNotifyCallback(notify, totalPage,
				currentPage, renderedData, message);
	}
}
