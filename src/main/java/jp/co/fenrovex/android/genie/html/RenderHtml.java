/*
 * Renders a local HTML file into a sequence of JPEG page images through a hidden WebView attached
 * to the given Activity. Render first posts a UI-thread task that sizes the view from the
 * display's shorter side, then posts a second task that creates and attaches the view and loads
 * the file URL. When loading finishes, the client captures the picture. The picture listener
 * slices it into pages, reports each through NotifyCallback, then detaches and destroys the view.
 * The webView field is shared by these steps; it is null before creation and after teardown.
 */
package jp.co.fenrovex.android.genie.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dodola.rocoo.Hack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidObjectException;
import java.nio.ByteBuffer;
import java.util.Locale;

import jp.co.fenrovex.android.genie.GenieDefine;
import jp.co.fenrovex.android.genie.NotifyCallback;
import jp.co.fenrovex.android.genie.RenderSettings;

public class RenderHtml {


	Activity activity;
	NotifyCallback notifyCallback;
	/**
	 * When true, Render stores targetFile and onPageFinished deletes that file once the page has
	 * loaded.
	 */
	boolean deleteInputOnFinish;
	/**
	 * Set only when deleteInputOnFinish is true, so it can be null otherwise; onPageFinished reads
	 * it only under that flag.
	 */
	File targetFile;

	/**
	 * Used on the UI thread: created in CreateWebView and set back to null in DestroyWebView. The
	 * inner listener and client reach it through this outer field.
	 */
	HtmlRenderWebView webView = null;

	static final String TAG = "RenderHtml";
	/**
	 * Written by the Initialize task on the UI thread and read by CreateWebView as the view's
	 * layout size.
	 */
	private int htmlWidth;
	private int htmlHeight;

	/**
	 * Height-to-width factor used both for the view size and for each page's height, so a page is
	 * 1.33 times as tall as it is wide.
	 */
	static final double ASPECT_RATIO = 1.33;


	/**
	 * Receives the rendered picture from the WebView and turns it into page images; it is
	 * registered in the HtmlRenderWebView constructor.
	 */
	private class HtmlWebViewPictureListener implements WebView.PictureListener {
		private HtmlWebViewPictureListener() {
			// Never executed; only references Hack.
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

		@Deprecated
		public void onNewPicture(WebView view, Picture picture) {

			try {
				// Any Throwable from saving is reported once as GENIE_NOTIFY_ERROR with zero
				// counts. This includes failures after some pages were already sent.
				SavePicture(picture);

			} catch(Throwable t) {
				Log.e(TAG, "onNewPicture", t);

				// 保存に失敗
				notifyCallback.renderNotifyCallback(
						GenieDefine.GENIE_NOTIFY_ERROR, 0, 0, null, "");
				// The view is released on failure too, so it renders no further picture.
				if(webView != null) {
					DestroyWebView();
				}
			}
		}

		/**
		 * A null picture returns with no notification at all and leaves the view in place.
		 */
		private void SavePicture(Picture pic) throws InvalidObjectException {
			Log.v(TAG, "SavePicture");

			if(pic == null) {
				return;
			}

			// Pages take the picture's width; for example, a width of 600 gives a page height of
			// (int)(600 * 1.33) = 798.
			int volumeWidth = pic.getWidth();
			int volumeHeight = (int)(volumeWidth * ASPECT_RATIO);

			int totalHeight = pic.getHeight();
			int pageNum = 0;

			// Ceiling division: a 2000-pixel picture with 798-pixel pages gives 2 full pages plus
			// a 404-pixel remainder, so 3 pages.
			int totalPageCount = totalHeight / volumeHeight;
			if(totalHeight % volumeHeight != 0) {
				totalPageCount = totalPageCount + 1;
			}

			if(volumeWidth <= 0 || totalHeight <= 0) {
				throw new InvalidObjectException("Captured picture size is zero");
			}

			// drawHeight is the content still to emit, and drawOffset is the y position of the
			// next page's top within the picture.
			int drawHeight = totalHeight;
			int drawOffset = 0;

			// The do-while loop always sends at least one page. GENIE_NOTIFY_PAGE_START carries the
			// 1-based page number before rendering; GENIE_NOTIFY_PAGE_FINISH carries the 0-based
			// page number with the JPEG.
			do {
				notifyCallback.renderNotifyCallback(
						GenieDefine.GENIE_NOTIFY_PAGE_START,
						totalPageCount,
						pageNum + 1,
						null,
						"");

				// The last slice can be shorter than a page; with the numbers above, the slices
				// are 798, 798 and 404.
				int currentDrawHeight = Math.min(volumeHeight, drawHeight);

				// Every bitmap is a full page tall and is first filled with opaque white, so a
				// short final slice is padded with white below the content.
				Bitmap bmp = Bitmap.createBitmap(volumeWidth, volumeHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				canvas.drawColor(0xFFFFFFFF);
				// Shifting the canvas up by drawOffset makes pic.draw place the current slice at
				// the bitmap's top; the rest of the picture falls outside the bitmap. In the
				// example the offsets are 0, 798 and 1596.
				canvas.translate(0, -drawOffset);

				pic.draw(canvas);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Uses quality 100. The bitmap is recycled right after compression because only
				// the JPEG bytes are passed on.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bmp.recycle();
				bmp = null;

				ByteBuffer bytes = ByteBuffer.wrap(bos.toByteArray());

				notifyCallback.renderNotifyCallback(
						GenieDefine.GENIE_NOTIFY_PAGE_FINISH,
						totalPageCount,
						pageNum,
						bytes,
						"");

				// Advances by the slice just drawn, so drawHeight reaches exactly zero after the
				// last slice and ends the loop.
				drawHeight = drawHeight - currentDrawHeight;
				drawOffset = drawOffset + currentDrawHeight;
				pageNum = pageNum + 1;

            } while (drawHeight > 0 && !IsCanceled());

			// Sent once after all pages, with zero counts and no data.
			notifyCallback.renderNotifyCallback(
					GenieDefine.GENIE_NOTIFY_DOCUMENT_FINISH,
					0,
					0,
					null,
					"");

			// Clears the picture listener and detaches and destroys the view. A save that throws
			// reaches it through onNewPicture instead.
			DestroyWebView();
		}

		/**
		 * Returns false, so the loop ends only when drawHeight reaches zero.
		 */
		private boolean IsCanceled() {
			return false;
		}


	}

	/**
	 * Hooks page-load completion to start the picture capture that feeds
	 * HtmlWebViewPictureListener.
	 */
	private class HtmlRenderWebViewClient extends WebViewClient {

		private HtmlRenderWebViewClient() {
			// Never executed; only references Hack.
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
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.v(TAG, "onPageFinished");

			try {
				// The returned Picture is not kept; page images are produced from the picture the
				// listener receives in onNewPicture.
				view.capturePicture();

				if (deleteInputOnFinish) {

					// Deletes the input once the page has loaded. The result of delete is ignored,
					// so a file that cannot be removed raises no error.
					File f = new File(targetFile.getAbsolutePath());
					f.delete();

				}
			} catch (Exception e) {
				Log.e(TAG, "onPageFinished", e);

				// A failure here is reported as GENIE_NOTIFY_ERROR, but the view is left attached.
				notifyCallback.renderNotifyCallback(
                    GenieDefine.GENIE_NOTIFY_ERROR, 0, 0, null, "");
			}

		}
	}

	/**
	 * The constructor installs the load client and the picture listener, so creating this view is
	 * enough to wire up the whole capture path.
	 */
	private class HtmlRenderWebView extends WebView {

		public HtmlRenderWebView(Context context) {
			super(context);
			Log.v(TAG, "HtmlRenderWebView");

			setWebViewClient(new HtmlRenderWebViewClient());
			setPictureListener(new HtmlWebViewPictureListener());

			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);

			WebSettings webSettings = getSettings();
			webSettings.setBuiltInZoomControls(true);

			// Hidden so the rendering is not shown over the Activity's content, although it is
			// still added with a real layout size.
			setVisibility(View.INVISIBLE);

			// Never executed; only references Hack.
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
	 * Both arguments are required and checked here; deleteInputOnFinish stays false unless the
	 * three-argument constructor is used.
	 */
	public RenderHtml(Activity inActivity, NotifyCallback inCallback) {
		Log.v(TAG, "ctor");

		if( (inActivity == null) || (inCallback == null) ) {
			throw new IllegalArgumentException("Activity and NotifyCallback are required arguments");
		}

		this.activity = inActivity;
		this.notifyCallback = inCallback;

		// Never executed; only references Hack.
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

	public RenderHtml(Activity activity, NotifyCallback notifyCallback,
			boolean deleteInputOnFinish) {
		this(activity, notifyCallback);
		this.deleteInputOnFinish = deleteInputOnFinish;
	}
	
	/**
	 * Returns 0 once the UI tasks are posted, or GENIE_ERROR_UNSUPPORTED_FILETYPE for an
	 * http-style path. The rendering result arrives later through NotifyCallback. The settings
	 * argument is not read.
	 */
	public int Render(File targetFile, RenderSettings settings) {
		Log.v(TAG, "Render");

		int ret = Initialize();
		if(ret != 0) {
			Log.e(TAG, String.format("Failed with error code %d", ret));
			return ret;
		}

		if(deleteInputOnFinish) {
			this.targetFile = targetFile;
		}

		final String filePath = targetFile.getAbsolutePath();
		final StringBuilder urlBuilder = new StringBuilder();
		
		// The prefix test is case-insensitive, so "HTTP" and "https" paths are refused too. The
		// Initialize task has already been posted by this point.
		if(filePath.toLowerCase(Locale.getDefault()).startsWith("http")) {
			// URL対応は無し
			return GenieDefine.GENIE_ERROR_UNSUPPORTED_FILETYPE;
		}
		
		if(!filePath.toLowerCase(Locale.getDefault()).startsWith("file://")) {
			urlBuilder.append("file://");
		}
		// Characters such as '#', '?' and '%' are encoded, so they stay part of the path.
		urlBuilder.append(Uri.encode(filePath, "/:"));

		// Posted after the Initialize task and run on the UI thread in that order, so htmlWidth
		// and htmlHeight are already set when CreateWebView runs.
		activity.runOnUiThread(new Runnable() {

			{
				// Never executed; only references Hack.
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
				CreateWebView();
				// Loading is asynchronous; completion is picked up by
				// HtmlRenderWebViewClient.onPageFinished.
				webView.loadUrl(urlBuilder.toString());

			}
		});

		return 0;
	}

	/**
	 * Always returns 0, because the size is computed later in the posted task and no failure can
	 * be reported back from here.
	 */
	private int Initialize() {
		activity.runOnUiThread(new Runnable() {

			{
				// Never executed; only references Hack.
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
			
			@SuppressLint({ "NewApi", "deprecation" })
			@Override
			public void run() {
				Display display = activity.getWindowManager().getDefaultDisplay();

                // Display.getSize exists from API 13; older devices use the deprecated getWidth
                // and getHeight instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    Point pt = new Point();
                    display.getSize(pt);
                    // The shorter display side is used in either orientation; for example,
                    // 1080x1920 gives width 1080 and height (int)(1080 * 1.33) = 1436.
                    htmlWidth = Math.min(pt.x, pt.y);
                }
                else
                {
                	htmlWidth = Math.min(display.getWidth(), display.getHeight());
                }

				htmlHeight = (int)(htmlWidth * ASPECT_RATIO);

			}
		});
		return 0;
	}

	private void CreateWebView() {
		Log.v(TAG, "CreateWebView");

		// Must run on the UI thread because it creates a view and adds it to the Activity; Render
		// calls it only from the posted task.
		webView = new HtmlRenderWebView(activity);
		ViewGroup.LayoutParams params =
				new ViewGroup.LayoutParams(htmlWidth, htmlHeight);
		// addContentView adds the view on top of the existing content rather than replacing it.
		activity.addContentView(webView, params);

	}

	/**
	 * Called from the picture listener after saving or on failure. webView must still be set when
	 * it runs, otherwise it throws IllegalStateException.
	 */
	private void DestroyWebView() {
		Log.v(TAG, "DestroyWebView");

		if(webView != null) {
			// The listener is cleared first, so the view delivers no more pictures while it is
			// being removed and destroyed.
			webView.setPictureListener(null);
			ViewGroup parentView = (ViewGroup)webView.getParent();
			if(parentView != null) {
				parentView.removeView(webView);
				parentView.postInvalidate();
			} else {
				// With no parent there is nothing to detach, but the view is still destroyed
				// below.
				Log.w(TAG, "Activity destroyed prematurely");
			}
			webView.destroy();
			webView = null;
		} else {
			throw new IllegalStateException("WebView cannot be null when this method is called");
		}
	}
}
