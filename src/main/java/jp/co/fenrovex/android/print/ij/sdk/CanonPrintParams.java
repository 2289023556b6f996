package jp.co.fenrovex.android.print.ij.sdk;

/**
 * CanonAndroidPrintSDKの印刷と状態取得に関する定数を定義するクラス。<br>
 */
public final class CanonPrintParams {
	
	// ------------------------------------------------------------------------
	// constants value.
	// ------------------------------------------------------------------------
	/** This is a enumerated value of defining the paper size */
	/** LETTER PAPER */
	public static final int PAPERSIZE_LETTER = 1;
	/** A5 PAPER */
	public static final int PAPERSIZE_A5 = 2;
	/** A4 PAPER */
	public static final int PAPERSIZE_A4 = 3;
	/** A3 PAPER */
	public static final int PAPERSIZE_A3 = 4;
	/** A3_PLUS PAPER */
	public static final int PAPERSIZE_A3PLUS = 5;
	/** B5 PAPER */
	public static final int PAPERSIZE_B5 = 6;
	/** B4 PAPER */
	public static final int PAPERSIZE_B4 = 7;
	/** 4"x6"	 */
	public static final int PAPERSIZE_4X6 = 8;
	/** 5"x7" */
	public static final int PAPERSIZE_5X7 = 9;
	/** 8"x10" */
	public static final int PAPERSIZE_8X10 = 10;
	/** 10"x12" */
	public static final int PAPERSIZE_10X12 = 11;
	/** 14"x17"	 */
	public static final int PAPERSIZE_14X17 = 12;
	/** paper size l   */
	public static final int PAPERSIZE_L = 13;
	/** paper size 2l   */
	public static final int PAPERSIZE_2L = 14;
	/** hagaki paper size   */
	public static final int PAPERSIZE_Hagaki = 15;
	/** credit card paper size   */
	public static final int PAPERSIZE_CreditCard = 16;
	/** card paper size */
	public static final int PAPERSIZE_Card = 17;
	/** wide paper size   */
	public static final int PAPERSIZE_Wide = 18;
	
	/** This is a enumerated value of defining the media type */
	/** plain paper */
	public static final int MEDIATYPE_Plain = 1;
	/** glossy paper 2 */
	public static final int MEDIATYPE_PhotoPaperPlusGlossyII = 2;
	/** PhotoPaperProII paper */
	public static final int MEDIATYPE_PhotoPaperProII = 3;
	/** PhotoPaperProPlatinumN  paper*/
	public static final int MEDIATYPE_PhotoPaperProPlatinumN = 4;
	/** PhotoPaperProPlatinum  paper*/
	public static final int MEDIATYPE_PhotoPaperProPlatinum = 5;
	/** PhotoPaperPro  paper*/
	public static final int MEDIATYPE_PhotoPaperPro = 6;
	/** PhotoPaperPlusGlossy  paper*/
	public static final int MEDIATYPE_PhotoPaperPlusGlossy = 7; 
	/** PhotoPaperPlusSemigloss  paper*/
	public static final int MEDIATYPE_PhotoPaperPlusSemigloss = 8;  
	/** GlossyPhotoPaper  paper*/
	public static final int MEDIATYPE_GlossyPhotoPaper = 9;
	/** MattePhotoPaper  paper*/
	public static final int MEDIATYPE_MattePhotoPaper = 10; 
	/** PhotoPaper  paper*/
	public static final int MEDIATYPE_PhotoPaper  = 11;
	/** InkjetHagaki  paper*/
	public static final int MEDIATYPE_InkjetHagaki = 12;  
	/** Hagaki  paper*/	
	public static final int MEDIATYPE_Hagaki = 13; 
	/** HighResolutionPaper  paper*/	
	public static final int MEDIATYPE_HighResolutionPaper  = 14;
	
	
	/** This is a enumerated value of defining the border type.*/
	/** Bordered.*/
	public static final int BORDERTYPE_Bordered = 1;
	/** Borderless.*/
	public static final int BORDERTYPE_Borderless = 2;
	
	/** This is a enumerated value of defining the color mode.*/
	/** COLOR.*/
	public static final int COLORMODE_Color = 1;
	/** GRAYSCALE */
	public static final int COLORMODE_Monochrome = 2;
	/** MONOWarm */
	public static final int COLORMODE_MonochromeWarm = 3;
	/** MONOCold */
	public static final int COLORMODE_MonochromeCold = 4;
	
	/** This is an enumeration of constants defining the duplex mode. */
	/** No duplex mode.*/
	public static final int DUPLEXMODE_Simplex = 1;
	/** Duplex mode Long edges. */
	public static final int DUPLEXMODE_DuplexLongEdge = 3;
	/** Duplex mode Short edges.*/
	public static final int DUPLEXMODE_DuplexShortEdge = 4;
	
	
	/** This is a enumerated value of defining the paper orientation. */
	/** PaperOrientation Portrait(Vertical). */
	public static final int PAPERORIENTATION_PORTRAIT = 1;
	/** PaperOrientation Landscape (Horizontal).*/
	public static final int PAPERORIENTATION_LANDSCAPE = 2;
	/** PaperOrientation Vertical or Horizontal selects automatically.*/
	public static final int PAPERORIENTATION_AUTOMATIC = 3;
	
	/** This is a enumerated value of defining the scaling type. */
	/** No Scaling applied. */
	public static final int SCALING_NONE = 1;
	/** Fit it on paper, resizes the entire image. */
	public static final int SCALING_FIT = 2;
	/** Fill paper, and resizes. */
	public static final int SCALING_FILL = 3;
	
	// ------------------------------------------------------------------------
	// Constructer.
	// ------------------------------------------------------------------------
	/**
	 * constructor.
	 */
	public CanonPrintParams() {
		
	}


}
