package jp.co.fenrovex.android.genie;

import android.graphics.Point;
import android.graphics.Rect;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * This class defines key values when the genie library works.
 */
final public class GenieDefine {
	
	/** <p>Scaling types:</p>
	 *  <ul>
	 *   <li>{@link #SCALE_TYPE_INSCRIBE} </li>
	 *   <li>{@link #SCALE_TYPE_CIRCUMSCRIBE} </li>
	 *   <li>{@link #SCALE_TYPE_NONE} </li>
	 *  </ul>
	 */
	public enum ScaleType {
		/**
		 * <p> Do not scale the original image </p>
		 */
		SCALE_TYPE_NONE,
		/**
		 * <p> Scale the image with following conditions: </p>
		 * <ul>
		 * <li>Maintain the ratio of the original image </li>
		 * <li>Minimum size of the scaled image from the original image that circumscribes the  in the specified media size</li>
		 * </ul>
		 * <p></p>
		 */
		SCALE_TYPE_CIRCUMSCRIBE,
		/**
		 * <p> Scale the image with following conditions: </p>
		 * <ul>
		 * <li>Maintain the ratio of the original image </li>
		 * <li>Maximum size of the scaled image from the original image that is inscribed in the specified media size</li>
		 * </ul>
		 * <p></p>
		 */
		SCALE_TYPE_INSCRIBE;

		static {
			// The condition unboxes Boolean.FALSE to false, so none of these blocks ever runs and
			// initializing the enum prints nothing. Each block only leaves a class-literal
			// reference to Hack inside this enum.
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
	};
	
	
	/** 
	 * <p>
	 * Output Format:
	 * </p>
	 * <ul>
	 *   <li>{@link #OUTPUT_JPEG_YCbCr_888} </li>
	 *   <li>{@link #OUTPUT_JPEG_GRAY_8} </li>
	 *   <li>{@link #OUTPUT_RAW_RGB_888} </li>
	 *   <li>{@link #OUTPUT_RAW_BGR_888} </li>
	 *   <li>{@link #OUTPUT_RAW_GRAY_8} </li>
	 * </ul>
	 */
	public enum OutputFormat {
		/**
		 * This value indicate that Output image is JPEG(YCbCr) format.
		 */
		OUTPUT_JPEG_YCbCr_888,
		/**
		 * This value indicate that Output image is JPEG(Gray) format.
		 */
		OUTPUT_JPEG_GRAY_8,
		/**
		 * This value indicate that Output image is RGB Raw format. 
		 */
		OUTPUT_RAW_RGB_888,
		/**
		 * This value indicate that Output image is BGR Raw format.
		 */
		OUTPUT_RAW_BGR_888,
		/**
		 * This value indicate that Output image is Gray Raw format.
		 */
		OUTPUT_RAW_GRAY_8;

		static {
			// Same never-taken blocks as in ScaleType. They keep a Hack reference in OutputFormat
			// without any effect at run time.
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
	
	// For internal
	private final static int IDX_SCALE_TYPE_NONE        = 0;
	/**
	 * The ScaleType indices 0 to 2 equal the current declaration order, but ScaleTypeUtil maps
	 * them explicitly. Reordering the enum constants therefore leaves these numbers unchanged.
	 */
	private final static int IDX_SCALE_TYPE_CIRCUMSCRIBE = 1;
	private final static int IDX_SCALE_TYPE_INSCRIBE    = 2;
	/**
	 * The OutputFormat indices must stay distinct, 0 to 4. enumOf returns the first constant whose
	 * index matches, so a duplicate would make the later constant unreachable through enumOf.
	 */
	private final static int IDX_OUTPUT_JPEG_YCbCr_888  = 0;
	private final static int IDX_OUTPUT_JPEG_GRAY_8  = 1;
	private final static int IDX_OUTPUT_RAW_RGB_888    = 2;
	private final static int IDX_OUTPUT_RAW_BGR_888    = 3;
	private final static int IDX_OUTPUT_RAW_GRAY_8    = 4;
	
	
	/** 
	 * <p>Color mode: color.</p> 
	 */ 
	@Deprecated
	public final static int COLOR_MODE_COLOR      = 0;
	
	/** 
	 * <p>Color mode: monochrome.</p> 
	 */
	@Deprecated
	public final static int COLOR_MODE_MONOCHROME = 1;


	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated
	public final static int OUTPUT_FORMAT_JPEG = 0;
	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated
	public final static int OUTPUT_FORMAT_RAW  = 1;

	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated
	public final static int OUTPUT_CHANNEL_RGB_888 = 0;
	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated
	public final static int OUTPUT_CHANNEL_BGR_888 = 1;
	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated
	public final static int OUTPUT_CHANNEL_GRAY_8  = 2;


	/** Success. */
	public final static int GENIE_SUCCESS = 0;

	/** XPS parse error : size and other arrangement of the page is invalid. */
	public final static int GENIE_ERROR_XPI_GEOMETRICAL = 0x00010000; 
	/** XPS parse error : SW error for Syntax XPS file( for example, no vital tag). */
	public final static int GENIE_ERROR_XPI_SYNTAX = 0x00020000; 
	/** XPS parse error : XPS file is missing resource raw data(for example, png file etc). */
	public final static int GENIE_ERROR_XPI_MISSING_REFERENCE = 0x00030000; 
	/** XPS parse error : XPS script(java etc) is not supported. */
	public final static int GENIE_ERROR_XPI_SCRIPTING_USED = 0x00040000; 
	/** XPS parse error : unsupported function of XPS file. */
	public final static int GENIE_ERROR_XPI_UNSUPPORTED_FEATURE = 0x00050000;
	/** XPS parse error : XPS file with unsupported compressed method */
	public final static int GENIE_ERROR_XPI_UNSUPPORTED_COMPRESSION = 0x00060000;
	/** XPS parse error : SW error for drawing Core processing XPS file (for example,item array error). */
	public final static int GENIE_ERROR_XPI_UDI_DRAWING_FATAL = 0x00070000;

	/** Error : Unsupported PNG bit depth. */
	public final static int GENIE_ERROR_PNG_UNSUPPORTED_BPP = 0x00100000;
	/** Error : Unsupported picture size. */
	public final static int GENIE_ERROR_PNG_UNSUPPORTED_WIDTH = 0x00200000;

	/** PNG file is corrupted.  */
	public final static int GENIE_ERROR_PNG_CORRUPTED = 0x00300000;

	/** Input file does not exist.  */
	public final static int GENIE_ERROR_INPUTFILE_NOT_FOUND = 0x01000000;

	/** Genie Builder Output directory was not found.  */
	public final static int GENIE_ERROR_OUTPUTDIR_NOT_FOUND = 0x02000000;

	/** Fail to create output image file.  */
	public final static int GENIE_ERROR_CREATING_OUTPUTFILE_FAIL = 0x03000000;

	/** Fail to write output image file.  */
	public final static int GENIE_ERROR_WRITE_OUTPUTFILE_FAIL = 0x04000000;

	/** No memory.  */
	public final static int GENIE_ERROR_NO_MEMORY = 0x05000000;

	/** Invalid parameter.  */
	public final static int GENIE_ERROR_INVALID_PARAMETER = 0x06000000;

	/** Invalid Genie setting.  */
	public final static int GENIE_ERROR_INVALID_SETTING_PARAMS = 0x07000000;

	/** Failed to execute Genie library for other reason.  */
	public final static int GENIE_ERROR_RENDERING_FAILED = 0x08000000;

	/** Unsupported file type.  */
	public final static int GENIE_ERROR_UNSUPPORTED_FILETYPE = 0x09000000;

	/** An I/O exception occurred.  */
	public final static int GENIE_ERROR_IO_EXCEPTION = 0x0A000000;

	/** A security exception occurred.  */
	public final static int GENIE_ERROR_SECURITY_EXCEPTION = 0x0B000000;

	/** Callback failed.  */
	public final static int GENIE_ERROR_CALLBACK_FAILED = 0x0C000000;

	/** Exception occurred in the Genie library. */
	public final static int GENIE_ERROR_EXCEPTION_OCCURED = 0x0D000000;

	/** Genie Builder was canceled after started. */
	public final static int GENIE_ABORT_BY_USER = 0x10000000;

	/**
	* Notify start of the document.
	*/
	public final static int GENIE_NOTIFY_DOCUMENT_START = 0x10;

	/**
	* Notify start of a page.
	*/
	public final static int GENIE_NOTIFY_PAGE_START = 0x20;

	/**
	* Notify sending of a stripe image.
	*/
	public final static int GENIE_NOTIFY_SEND_STRIPE_IMAGE = 0x28;
	
	/**
	* Notify finish of a page.
	*/
	public final static int GENIE_NOTIFY_PAGE_FINISH = 0x30;

	/**
	* Notify document finish of drawing.
	* Imaging processing for 1 document of genie has done.
	*/
	public final static int GENIE_NOTIFY_DOCUMENT_FINISH = 0x40;

	/** Notify an error. */
	public final static int GENIE_NOTIFY_ERROR = 0xE0000000;

	/** Notify a fatal error. */
	public final static int GENIE_NOTIFY_FATAL = 0xF0000000;
	
	//File type definition
	/** Value which specifies PDF file type. */
	public static final String FILE_TYPE_PDF = "PDF";
	/** Value which specifies HTML file type. (Reserved) */
	public static final String FILE_TYPE_HTML = "HTML";
	/** Value which specifies Text file type. (Reserved) */
	public static final String FILE_TYPE_TEXT = "TEXT";
	/** Value which specifies PNG file type. */
	public static final String FILE_TYPE_PNG = "PNG";
	
	/**
	 * Anonymous ArrayList subclass filled in its instance initializer. The constructor argument is
	 * only an initial capacity. final fixes the reference, not the contents, so code in the
	 * package can still add or remove entries.
	 */
	static final List<String> validFileTypeList = new ArrayList<String>(2){
		// Needed because ArrayList is Serializable and this anonymous subclass is a new
		// serializable class.
		static final long serialVersionUID = 1L;
		{
			// Only PDF and PNG are accepted here. FILE_TYPE_HTML and FILE_TYPE_TEXT are defined
			// but are not in this list.
			add(FILE_TYPE_PDF);
			add(FILE_TYPE_PNG);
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
	};
	
	/**
	 * Four values are added against an initial capacity of 3, so the list simply grows. Entries
	 * stay in insertion order, not sorted order, so get(0) is 300.
	 */
	static final List<Integer> validResolutionList = new ArrayList<Integer>(3){
		static final long serialVersionUID = 1L;
		{
			add(300);
			add(80);
			add(96);
			add(600);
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
	};
	
	/**
	 * Rect(left, top, right, bottom) with left and top 0, and right and bottom Integer.MAX_VALUE.
	 */
	static final Rect validMediaSizeRange = new Rect(0,0,Integer.MAX_VALUE,Integer.MAX_VALUE);
	static final Point defaultMediaSize = new Point(2480,3508);
	/**
	 * Rect.width() and height() overflow on this value. MAX_VALUE minus MIN_VALUE wraps to -1 in
	 * int arithmetic, so read the four bounds directly instead.
	 */
	static final Rect validFaceRectRange = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * All-zero Rect, for which Rect.isEmpty() is true.
	 */
	static final Rect defaultFaceRect = new Rect(0,0,0,0);
	/**
	 * Default scaling keeps the aspect ratio and fits the whole image inside the media size.
	 */
	static final ScaleType defaultScaleType = ScaleType.SCALE_TYPE_INSCRIBE;
	static final Boolean defaultReveseOrder = Boolean.FALSE;
	static final String defaultPageRange = new String("");
	static final Boolean defaultEvenFaceRotate = Boolean.FALSE;
	// Accepted output line counts.
	static final List<Integer> validOutputLinesList = new ArrayList<Integer>(6){
		// As with the other lists, the capacity of 6 is a hint. It happens to match the six values
		// added.
		static final long serialVersionUID = 1L;
		{
			// 0 is accepted next to 16 through 256, and 32 is stored first.
			add(32);
			add(0);
			add(16);
			add(64);
			add(128);
			add(256);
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
	};
	/**
	 * Default format maps to index 0 through OutputFormatUtil.
	 */
	static final OutputFormat defaultOutputFormat = OutputFormat.OUTPUT_JPEG_YCbCr_888; 
			//Output Format Map//
	/** 
	 * <p>
	 * OutputFormatUtil defines methods to change Enum type output format to enum value.
	 * </p>
	 */
	public static class OutputFormatUtil {
		/**
		 * Every OutputFormat constant is put in the static block below. get() therefore returns
		 * non-null for any non-null key, and containsValue() is true for 0 to 4 only.
		 */
		private static EnumMap<OutputFormat, Integer> outputFormatMap = new EnumMap<GenieDefine.OutputFormat, Integer>(OutputFormat.class);
		static {
			outputFormatMap.put(OutputFormat.OUTPUT_JPEG_YCbCr_888, IDX_OUTPUT_JPEG_YCbCr_888);
			outputFormatMap.put(OutputFormat.OUTPUT_JPEG_GRAY_8,  IDX_OUTPUT_JPEG_GRAY_8);
			outputFormatMap.put(OutputFormat.OUTPUT_RAW_RGB_888, IDX_OUTPUT_RAW_RGB_888);
			outputFormatMap.put(OutputFormat.OUTPUT_RAW_BGR_888, IDX_OUTPUT_RAW_BGR_888);
			outputFormatMap.put(OutputFormat.OUTPUT_RAW_GRAY_8, IDX_OUTPUT_RAW_GRAY_8);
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
		 * EnumMap returns null for a null key instead of throwing.
		 */
		public static Integer get(OutputFormat key) {
			return outputFormatMap.get(key);
		}
		/**
		 * Compares with equals(), so any Integer holding 0 to 4 matches. A null value returns
		 * false because no mapped value is null.
		 */
		public static boolean containsValue(Integer value) {
			return outputFormatMap.containsValue(value);
		}
		/**
		 * <p>
		 * This function converts an integer value to the corresponding Enum type value of OutputFormat.
		 * </p>
		 * @param value Integer variable which is defined by GenieDefine. 
		 * @return
		 * <p>
		 * Enum OutputFormat value corresponding to value. 
		 * </p>
		 * @throws IllegalArgumentException To passed undefined value (a value not mentioned GenieDefine)
		 */
		public static OutputFormat enumOf(Integer value) throws IllegalArgumentException {
			// Walks the constants in declaration order and returns the first whose mapped index
			// equals the value. A null value matches no entry and reaches the throw below.
			for (OutputFormat key : OutputFormat.values()) {
				if (outputFormatMap.get(key).equals(value)) {
					return key;
				}
			}
			// Reached for any value with no mapped constant, including null.
			throw new IllegalArgumentException("Input Value not found in OutputFormat.");
		}
	};
	
	///////////////////////////////////////////////////////////////////////////////////////////
	 
	@Deprecated 
	static final List<Integer> validColorModeList = new ArrayList<Integer>(2){
		// Holds 0 and 1, the same numbers used by OUTPUT_FORMAT_JPEG and OUTPUT_FORMAT_RAW. The
		// list alone does not tell which constant set a caller meant.
		static final long serialVersionUID = 1L;
		{
			add(COLOR_MODE_COLOR);
			add(COLOR_MODE_MONOCHROME);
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
	};
	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated 
	static final List<Integer> validOutputFormatList = new ArrayList<Integer>(2){
		// Deprecated format list. Its 0 and 1 overlap with the color mode and channel values, so
		// validation against it accepts any of those constants.
		static final long serialVersionUID = 1L;
		{
			add(OUTPUT_FORMAT_JPEG);
			add(OUTPUT_FORMAT_RAW);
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
	};
	/** 
	 * @deprecated Use {@link OutputFormat} instead.
	 */
	@Deprecated 
	static final List<Integer> validOutputChannelList = new ArrayList<Integer>(3){
		// Channel values 0 to 2. They are distinct from the OutputFormat indices, even where the
		// numbers coincide.
		static final long serialVersionUID = 1L;
		{
			add(OUTPUT_CHANNEL_RGB_888);
			add(OUTPUT_CHANNEL_BGR_888);
			add(OUTPUT_CHANNEL_GRAY_8);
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
	};
	///////
	/** 
	 * <p>
	 * ScaleTypeUtil defines methods to change Enum type scale type to enum value.
	 * </p>
	 */
	public static class ScaleTypeUtil {
		/**
		 * All three ScaleType constants are put below, so get() never returns null for a non-null
		 * key. Unlike OutputFormatUtil, there is no reverse lookup from an integer.
		 */
		private static EnumMap<ScaleType, Integer> scaleTypeMap = new EnumMap<GenieDefine.ScaleType, Integer>(ScaleType.class);
		static {
			scaleTypeMap.put(ScaleType.SCALE_TYPE_NONE, IDX_SCALE_TYPE_NONE);
			scaleTypeMap.put(ScaleType.SCALE_TYPE_CIRCUMSCRIBE, IDX_SCALE_TYPE_CIRCUMSCRIBE);
			scaleTypeMap.put(ScaleType.SCALE_TYPE_INSCRIBE, IDX_SCALE_TYPE_INSCRIBE);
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
		 * Returns null for a null key rather than throwing.
		 */
		public static Integer get(ScaleType key) {
			return scaleTypeMap.get(key);
		}
	};

	static {
		// Never executed; only keeps a reference to the Hack class.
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
	 * Every member is static. The final class and private constructor leave no way to create or
	 * subclass an instance.
	 */
	private GenieDefine(){
		// Not instantiable.
	}
	
}
