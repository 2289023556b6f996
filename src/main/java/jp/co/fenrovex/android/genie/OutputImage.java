/*
 * Holds the description of one output image: its format, size, row stride, depth, bit count and a
 * span of rows from StartY to EndY. The single private constructor checks every argument before it
 * stores any field. So a built instance always has a recognised format, positive width, height,
 * bytes per line, depth and bit count, and non-negative start and end rows. After that the fields
 * never change. The getters return them as stored, and two deprecated getters translate the format
 * enum back into the older separate format and channel integers.
 */
package jp.co.fenrovex.android.genie;

import com.dodola.rocoo.Hack;

/**
 * Output image information
 *
 */
@SuppressWarnings("unused")
public class OutputImage {

	// ----------------------------------------------------------------
	// Private Property
	// ----------------------------------------------------------------

	private GenieDefine.OutputFormat outputImageFormat;
	private int outputImageWidth;
	private int outputImageHeight;
	/**
	 * The constructor checks only that this is positive; it does not relate it to width or bit
	 * count.
	 */
	private int outputImageBytesPerLine;
	private int outputImageDepth;
	private int outputImageBitCount;
	/**
	 * StartY and EndY are each checked on their own to be non-negative; nothing here requires
	 * StartY to be at most EndY.
	 */
	private int outputImageStartY;
	private int outputImageEndY;

	// ----------------------------------------------------------------
	// Public Function
	// ----------------------------------------------------------------

	private OutputImage(int outputImageFormat, int outputImageWidth,
			int outputImageHeight, int outputImageBytesPerLine,
			int outputImageDepth, int outputImageBitCount,
			int outputImageStartY, int outputImageEndY) {
		// The format arrives as an int and is accepted only if OutputFormatUtil recognises it; the
		// same int is turned into the enum further down.
		if (!GenieDefine.OutputFormatUtil.containsValue(outputImageFormat))
			throw new IllegalArgumentException("Invalid outputImageFormat");
		if (outputImageWidth <= 0)
			throw new IllegalArgumentException("Invalid outputImageWidth");
		if (outputImageHeight <= 0)
			throw new IllegalArgumentException("Invalid outputImageHeight");
		if (outputImageBytesPerLine <= 0)
			throw new IllegalArgumentException("Invalid outputImageBytesPerLine");
		if (outputImageDepth <= 0)
			throw new IllegalArgumentException("Invalid outputImageDepth");
		if (outputImageBitCount <= 0)
			throw new IllegalArgumentException("Invalid outputImageBitCount");
		// Zero is allowed for the row bounds, unlike the size fields above, which must be at least
		// 1.
		if (outputImageStartY < 0)
			throw new IllegalArgumentException("Invalid outputImageStartY");
		if (outputImageEndY < 0)
			throw new IllegalArgumentException("Invalid outputImageEndY");

		// enumOf runs only after containsValue has accepted the int, so the conversion sees only
		// values that passed the check.
		this.outputImageFormat = GenieDefine.OutputFormatUtil
				.enumOf(outputImageFormat);
		this.outputImageWidth = outputImageWidth;
		this.outputImageHeight = outputImageHeight;
		this.outputImageBytesPerLine = outputImageBytesPerLine;
		this.outputImageDepth = outputImageDepth;
		this.outputImageBitCount = outputImageBitCount;
		this.outputImageStartY = outputImageStartY;
		this.outputImageEndY = outputImageEndY;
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
	 * getOutputFormat
	 *
	 * @return {@link GenieDefine.OutputFormat} Format
	 */
	public GenieDefine.OutputFormat getOutputFormat() {
		return outputImageFormat;
	}

	/**
	 * getOutputImageFormat
	 *
	 * @return int Format<br>
	 *         0 (JPEG)<br>
	 *         1 (raw)<br>
	 *         or -1
	 */
	@Deprecated
	public int getOutputImageFormat() {
		// Collapses the five formats into two families: both JPEG variants give OUTPUT_FORMAT_JPEG
		// and the three raw variants give OUTPUT_FORMAT_RAW; any enum value not listed falls
		// through to -1.
		switch (outputImageFormat) {
		case OUTPUT_JPEG_YCbCr_888:
		case OUTPUT_JPEG_GRAY_8:
			return GenieDefine.OUTPUT_FORMAT_JPEG;
		case OUTPUT_RAW_RGB_888:
		case OUTPUT_RAW_BGR_888:
		case OUTPUT_RAW_GRAY_8:
			return GenieDefine.OUTPUT_FORMAT_RAW;
		}
		return -1;
	}

	/**
	 * getOutputImageWidth
	 *
	 * @return int Width
	 */
	public int getOutputImageWidth() {
		return outputImageWidth;
	}

	/**
	 * getOutputImageHeight
	 *
	 * @return int Height
	 */
	public int getOutputImageHeight() {
		return outputImageHeight;
	}

	/**
	 * getOutputImageBytesPerLine
	 *
	 * @return int Bytes/Line
	 */
	public int getOutputImageBytesPerLine() {
		return outputImageBytesPerLine;
	}

	/**
	 * getOutputImageDepth
	 *
	 * @return int Depth
	 */
	public int getOutputImageDepth() {
		return outputImageDepth;
	}

	/**
	 * getOutputImageChannel
	 *
	 * @return int Channel<br>
	 *         0 (RGB)<br>
	 *         1 (BGR)<br>
	 *         2 (gray)<br>
	 *         or -1
	 */
	@Deprecated
	public int getOutputImageChannel() {
		// Each raw format maps to its own channel constant, and JPEG gray also reports the gray
		// channel. JPEG YCbCr has no matching channel constant and returns -1, as does any format
		// not listed.
		switch (outputImageFormat) {
		case OUTPUT_JPEG_YCbCr_888:
			return -1;
		case OUTPUT_JPEG_GRAY_8:
			return GenieDefine.OUTPUT_CHANNEL_GRAY_8;
		case OUTPUT_RAW_RGB_888:
			return GenieDefine.OUTPUT_CHANNEL_RGB_888;
		case OUTPUT_RAW_BGR_888:
			return GenieDefine.OUTPUT_CHANNEL_BGR_888;
		case OUTPUT_RAW_GRAY_8:
			return GenieDefine.OUTPUT_CHANNEL_GRAY_8;
		}
		return -1;
	}

	/**
	 * getOutputImageBitCount
	 *
	 * @return int BitCount
	 */
	public int getOutputImageBitCount() {
		return outputImageBitCount;
	}

	/**
	 * getOutputImageStartY
	 *
	 * @return int OutputImageStartY
	 */
	public int getOutputImageStartY() {
		return outputImageStartY;
	}

	/**
	 * getOutputImageEndY
	 *
	 * @return int OutputImageEndY
	 */
	public int getOutputImageEndY() {
		return outputImageEndY;
	}
}
