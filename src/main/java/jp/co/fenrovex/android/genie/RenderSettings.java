/*
 * Builds a native render settings object from output format, media size, face rectangle, scale
 * type, page order, page range, even-face rotation and line count, and keeps the handle that comes
 * back. Every public constructor goes through setup, which validates against the ranges and lists
 * in GenieDefine before it calls xclNewRenderSettings. So an invalid argument throws before any
 * native object exists. The handle is stored in context, read inside the package through
 * getContext, and released by xclDeleteRenderSettings in finalize.
 */
package jp.co.fenrovex.android.genie;

import android.graphics.Point;
import android.graphics.Rect;

import com.dodola.rocoo.Hack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.fenrovex.android.genie.GenieDefine.OutputFormat;
import jp.co.fenrovex.android.genie.GenieDefine.OutputFormatUtil;
import jp.co.fenrovex.android.genie.GenieDefine.ScaleType;
import jp.co.fenrovex.android.genie.GenieDefine.ScaleTypeUtil;

@SuppressWarnings("unused")
public class RenderSettings {

	// ----------------------------------------------------------------
	// Native Library Load
	// ----------------------------------------------------------------

	static {
		// Loading here makes the xcl native methods linkable as soon as this class initialises,
		// whether or not another class has loaded the library first.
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

	private native long xclNewRenderSettings(int outputFormat,
			int outputResolution, int outputWidth, int outputHeight,
			int outputFaceWidth, int outputFaceHeight, int outputFaceX,
			int outputFaceY, int outputScaleType, boolean outputReverseOrder,
			String pageRange, boolean evenFaceRotate, int reserved, int numLine);

	/**
	 * Frees the native object behind a handle from xclNewRenderSettings; in this class it is
	 * called only from finalize.
	 */
	private native void xclDeleteRenderSettings(long context);

	// ----------------------------------------------------------------
	// Public Function
	// ----------------------------------------------------------------

	public RenderSettings() {
		// Uses only GenieDefine defaults, with the first entry of validOutputLinesList as the line
		// count; these defaults still go through every check in setup.
		this.setup(GenieDefine.defaultOutputFormat,
				GenieDefine.defaultMediaSize, GenieDefine.defaultFaceRect,
				GenieDefine.defaultScaleType, GenieDefine.defaultReveseOrder,
				GenieDefine.defaultPageRange,
				GenieDefine.defaultEvenFaceRotate,
				GenieDefine.validOutputLinesList.get(0));
	}

	/**
	 * the constructor
	 *
	 * @param mediaSize
	 *            media size
	 * @param pageRange
	 *            page range
	 * @throws IllegalArgumentException
	 *             Arguments(mediaSize, pageRange) is not valid
	 */
	public RenderSettings(Point mediaSize, String pageRange)
			throws IllegalArgumentException {
		try {
			this.setup(GenieDefine.defaultOutputFormat, mediaSize,
					GenieDefine.defaultFaceRect, GenieDefine.defaultScaleType,
					GenieDefine.defaultReveseOrder, pageRange,
					GenieDefine.defaultEvenFaceRotate,
					GenieDefine.validOutputLinesList.get(0));
		} catch (IllegalArgumentException e) {
			// The exception from setup is rethrown as a new one that carries only the message, so
			// its cause and original stack trace are not kept.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * the constructor
	 *
	 * @param outputFormat
	 * @param mediaSize
	 *            media size
	 * @param pageRange
	 *            page range
	 * @throws IllegalArgumentException
	 *             Arguments(mediaSize, pageRange) is not valid
	 */
	public RenderSettings(OutputFormat outputFormat, Point mediaSize,
			String pageRange, int lines) throws IllegalArgumentException {
		try {
			this.setup(outputFormat, mediaSize, GenieDefine.defaultFaceRect,
					GenieDefine.defaultScaleType, GenieDefine.defaultReveseOrder,
					pageRange, GenieDefine.defaultEvenFaceRotate, lines);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * the constructor
	 *
	 * @param outputFormat
	 * @param mediaSize
	 *            media size
	 * @param faceRect
	 * @param scale
	 * @param reverseOrder
	 * @param pageRange
	 *            page range
	 * @throws IllegalArgumentException
	 *             Arguments is not valid
	 */
	public RenderSettings(OutputFormat outputFormat, Point mediaSize,
			Rect faceRect, ScaleType scale, Boolean reverseOrder,
			String pageRange, Boolean evenFaceRotate, int lines)
			throws IllegalArgumentException {
		try {
			this.setup(outputFormat, mediaSize, faceRect, scale, reverseOrder,
					pageRange, evenFaceRotate, lines);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	// ----------------------------------------------------------------
	// Private Function
	// ----------------------------------------------------------------

	/**
	 * setup all render settings
	 *
	 * @param mediaSize
	 *            media size
	 * @param faceRect
	 *            face rectangle
	 * @param scale
	 *            {@link ScaleType}
	 * @param reverseOrder
	 *            set reverse order if true
	 * @param pageRange
	 *            pageRange
	 * @throws IllegalArgumentException
	 *             Arguments is not valid
	 */
	private void setup(OutputFormat outputFormat, Point mediaSize, Rect faceRect, ScaleType scale,
			Boolean reverseOrder, String pageRange, Boolean evenFaceRotate, int lines)
			throws IllegalArgumentException {
		// OUTPUT_RAW_GRAY_8 is refused here, so the deprecated constructor's raw plus gray
		// combination, which maps to that format, always ends in this exception.
		if (outputFormat == null || outputFormat == OutputFormat.OUTPUT_RAW_GRAY_8)
			throw new IllegalArgumentException("Invalid output format");

		// The media size is checked as an inclusive box, x against left to right and y against top
		// to bottom, so a size exactly on a bound is accepted.
		if (mediaSize.x < GenieDefine.validMediaSizeRange.left
				|| mediaSize.x > GenieDefine.validMediaSizeRange.right
				|| mediaSize.y < GenieDefine.validMediaSizeRange.top
				|| mediaSize.y > GenieDefine.validMediaSizeRange.bottom) {
			throw new IllegalArgumentException("Invalid media size");
		}

		// An empty face rectangle passes even outside validFaceRectRange, because it is replaced
		// with the full media area further down; a non-empty one must lie inside the range.
		if (!GenieDefine.validFaceRectRange.contains(faceRect)
				&& !faceRect.isEmpty())
			throw new IllegalArgumentException("Invalid face rectangle");

		if (scale == null)
			throw new IllegalArgumentException("Invalid scale");

		// lines must equal one of the entries in validOutputLinesList; the shorter constructors
		// pass the first entry.
		if (!GenieDefine.validOutputLinesList.contains(lines))
			throw new IllegalArgumentException("Invalid lines");

		// A null or empty page range skips every page check and is passed to the native call
		// unchanged.
		if (pageRange != null && !pageRange.equals("")) {
			Pattern regexPattern;
			Matcher regexMatcher;
			// The anchored pattern accepts only comma-separated numbers or number-number pairs
			// with no spaces, for example 1-3,5,8-10. Because of the anchors, find here acts as a
			// match on the whole string.
			regexPattern = Pattern
					.compile("^(\\d+)(-(\\d+))?(,(\\d+)(-(\\d+))?)*$");
			regexMatcher = regexPattern.matcher(pageRange);
			if (!regexMatcher.find()) {
				throw new IllegalArgumentException("Invalid pageRange");
			}
			// Holds the last page of the previous item, starting at 0. So the first start must be
			// at least 1, and each later item must begin after the one before it ends.
			int endPreviousRange = 0;
			regexPattern = Pattern.compile("(\\d+)(-(\\d+))?");
			regexMatcher = regexPattern.matcher(pageRange);
			// Trace for 1-3,5,8-10: start 1 > 0 and end 3; start 5 > 3 and end 5; start 8 > 5 and
			// end 10, so it passes. 1-3,3 fails because 3 is not greater than 3, and 2,1 fails the
			// same way.
			while (regexMatcher.find()) {
				int start = 0;
				int end = 0;
				try {
					// The group already matched only digits, so a NumberFormatException here can
					// only come from a number too large for an int.
					start = Integer.valueOf(regexMatcher.group(1));
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid start.");
				}
				if (start <= endPreviousRange) {
					throw new IllegalArgumentException("Invalid start");
				}
				boolean hasEnd = regexMatcher.group(3) != null;
				if (hasEnd) {
					try {
						end = Integer.valueOf(regexMatcher.group(3));
					} catch (NumberFormatException ex) {
						throw new IllegalArgumentException("Invalid end.");
					}
					// A reversed pair such as 5-2 throws, while a one-page pair such as 4-4 is
					// allowed.
					if (start > end) {
						throw new IllegalArgumentException(
								"Invalid pageRange order");
					}
				} else {
					// A lone page counts as a range that ends at itself for the ordering check on
					// the next item.
					end = start;
				}
				endPreviousRange = end;
			}

		}

		// An empty face rectangle becomes the whole media area; a media size of x 600 and y 800
		// would give Rect(0, 0, 600, 800).
		if (faceRect.isEmpty()) {
			faceRect = new Rect(0, 0, mediaSize.x,
					mediaSize.y);
		}

		// Face width and height are passed as right minus left and bottom minus top, with left and
		// top as the offset. Resolution is always the first entry of validResolutionList and
		// reserved is 0. The reverse-order flag is inverted before it reaches native code.
		this.context = xclNewRenderSettings(
				OutputFormatUtil.get(outputFormat),
				GenieDefine.validResolutionList.get(0),
				mediaSize.x, mediaSize.y,
				faceRect.right - faceRect.left,
				faceRect.bottom - faceRect.top, faceRect.left,
				faceRect.top, ScaleTypeUtil.get(scale),
				!reverseOrder, pageRange, evenFaceRotate, 0, lines);
	}

	// ----------------------------------------------------------------
	// Private Property
	// ----------------------------------------------------------------

	private long context;

	/**
	 * The native settings object is freed only here, so the handle stays valid at least while this
	 * Java object is reachable.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		xclDeleteRenderSettings(this.context);
	}

	/**
	 * Package-private so only code in this package sees the raw native handle; GenieRender passes
	 * it to nativeRenderPDF.
	 */
	long getContext() {
		return this.context;
	}

	// ----------------------------------------------------------------
	// Deprecated
	// ----------------------------------------------------------------

	/**
	 * the constructor
	 *
	 * @param outputFormat
	 *            0 (JPEG) or 1 (raw)
	 * @param mediaSize
	 *            media size
	 * @param pageRange
	 *            page range
	 * @param colorMode
	 *            color mode
	 * @param channel
	 *            0 (RGB), 1 (BGR) or 2 (gray)
	 * @param lines
	 * @throws IllegalArgumentException
	 *             Arguments(outputFormat, channel, colorMode, mediaSize,
	 *             pageRange) is not valid
	 */
	@Deprecated
	public RenderSettings(int outputFormat, Point mediaSize,
			String pageRange, int colorMode, int channel, int lines)
			throws IllegalArgumentException {

		OutputFormat newOutputFormat;

		// Translates the old format and channel integers into an OutputFormat. JPEG with RGB or
		// BGR becomes YCbCr, JPEG with gray becomes JPEG gray, and raw keeps its channel; any
		// other format or channel throws.
		switch (outputFormat) {
		case GenieDefine.OUTPUT_FORMAT_JPEG:
			switch (channel) {
			case GenieDefine.OUTPUT_CHANNEL_RGB_888:
			case GenieDefine.OUTPUT_CHANNEL_BGR_888:
				newOutputFormat = OutputFormat.OUTPUT_JPEG_YCbCr_888;
				break;
			case GenieDefine.OUTPUT_CHANNEL_GRAY_8:
				newOutputFormat = OutputFormat.OUTPUT_JPEG_GRAY_8;
				break;
			default:
				throw new IllegalArgumentException("Invalid channel");
			}
			break;
		case GenieDefine.OUTPUT_FORMAT_RAW:
			switch (channel) {
			case GenieDefine.OUTPUT_CHANNEL_RGB_888:
				newOutputFormat = OutputFormat.OUTPUT_RAW_RGB_888;
				break;
			case GenieDefine.OUTPUT_CHANNEL_BGR_888:
				newOutputFormat = OutputFormat.OUTPUT_RAW_BGR_888;
				break;
			case GenieDefine.OUTPUT_CHANNEL_GRAY_8:
				newOutputFormat = OutputFormat.OUTPUT_RAW_GRAY_8;
				break;
			default:
				throw new IllegalArgumentException("Invalid channel");
			}
			break;
		default:
			throw new IllegalArgumentException("Invalid output format");
		}

		// colorMode is only checked against validColorModeList; it is not passed on to setup or to
		// the native call.
		if (!GenieDefine.validColorModeList.contains(colorMode))
			throw new IllegalArgumentException("Invalid color mode");

		try {
			this.setup(newOutputFormat, mediaSize, GenieDefine.defaultFaceRect,
					GenieDefine.defaultScaleType, GenieDefine.defaultReveseOrder,
					pageRange, GenieDefine.defaultEvenFaceRotate, lines);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
