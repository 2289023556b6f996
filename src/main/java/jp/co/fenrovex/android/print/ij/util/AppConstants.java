package jp.co.fenrovex.android.print.ij.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Application constants.
 *
 */
public class AppConstants {

    /** Product date. */
    public static final String copyrightYear = "2013";

    /** This build label. */
    public static final String buildLabel = "Build 120";

    /** Intent action: send AEPP */
    public static final String actionSendAepp
            = "jp.co.fenrovex.bsd.android.pps.intent.ACTION_SEND_AEPP";

    /** Intent extra key: AEPP stream */
    public static final String extraStreamAepp
            = "jp.co.fenrovex.bsd.android.pps.intent.EXTRA_STREAM_AEPP";

    /** Intent action: processing start */
    public static final String actionStartProc
            = "jp.co.fenrovex.bsd.android.pps.intent.START_PROC";

    /** Intent action: processing end */
    public static final String actionEndProc
            = "jp.co.fenrovex.bsd.android.pps.intent.END_PROC";

    /** Intent action: processing */
    public static final String actionProcessing
            = "jp.co.fenrovex.bsd.android.pps.intent.PROCESSING";

    /** Intent action: failed */
    public static final String actionFailed
            = "jp.co.fenrovex.bsd.android.pps.intent.FAILED";

    /** Key for stored EULA acceptance */
    public static final String eulaAcceptedKey = "eula.accepted";

    /** Key for EULA */
    public static final String eulaKey = "eula";

    /** Key for stored document conversion acceptance */
    public static final String docConvertAcceptedKey = "docconvert.accepted";

    /** Key for document conversion */
    public static final String docConvertKey = "docconvert";

    public static final String paramRotate = "params.FLG_ROTATE";
    public static final String paramOrgPath = "params.ORG_PATH";
    public static final String paramOrgUri = "params.ORG_URI";
    public static final String paramThumbPath = "params.THUMB_PATH";
    public static final String paramInfoShowInfo = "params.INFO_SHOW_INFO";
    public static final String paramShowPrint = "params.FLAG_SHOW_PRINT";
    public static final String paramShareDel = "params.FLAG_SHARE_DEL";
    public static final String paramStoreTimeDel = "params.STORE_TIME_DEL";
    public static final String paramShare = "params.FLG_SHARE";
    public static final String paramTargetType = "params.FLG_TARGET_TYPE";
    public static final String paramCleanFile = "params.CLEAN_FILE";

    public static final String finishPrintingAction = "finish_printing";

    /**
     * Numeric limits below are used as given by callers; no unit is implied beyond the names.
     */
    public static final int defaultTimeoutSec = 39;

    public static final int maxItems = 100;

    public static final int maxItemsAlt = 100;

    public static final int minQuality = 95;

    public static final int maxQuality = 200;

    public static final int defaultQuality = 100;

    public static final int retryCount = 3;

    /** Milliseconds per day */
    public static final long millisPerDay = 86400000;

    public static final long timeout5s = 5000;

    public static final long delay2s = 2000;

    /**
     * 200 * 1024 * 1024 is evaluated in int arithmetic before widening to long: 209,715,200, which
     * fits below 2^31. A product past 2^31 - 1 would wrap before widening unless one factor is
     * written as a long.
     */
    public static final long sizeLimitSmall = 200 * 1024 * 1024;

    /**
     * 300 * 1024 * 1024 = 314,572,800, still within int range before widening.
     */
    public static final long sizeLimitLarge = 300 * 1024 * 1024;

    public static final long ageLimitSec = 20;

    public static final long ageLimitDays = 3;

    /** Empty file name (media scanner) */
    public static final String nomediaFileName = ".nomedia";

    public static final int maxRetries = 5;

    public static final int modeOff = 0;

    public static final int modeOn = 1;

    /** Pixma flag from application metadata */
    public static boolean isPixmaDevice = false;

    /** Preinstallation flag from application metadata */
    public static boolean isPreinstall = false;

    /** current OS version info */
    public static CharSequence osVersionLabel = "";

    /** Application label. */
    public static CharSequence appLabel = "";

    /** Application package name. */
    public static CharSequence packageName = "";

    /** Application version name. */
    public static String versionName = "";

    public static String modelName = "";

    public static int pageLimitA = 10;
    public static int pageLimitB = 3;
    public static int sizeUnitA = 1000;
    public static int sizeUnitB = 10000;
    public static int sizeUnitC = 10000;

    /** Language code */
    public static String languageCode = "en";

    public static String appName = "PIXUS Print";

    /** Application Description. */
    public static String appDescription = "This is a free application for Example " +
            		"inkjet printers or multi-function inkjet printers to " +
            		"easily print images, PDF files, etc.";

    /** User-agent */
    public static String userAgent = "";

    public static final int typeImage = 0;

    public static final int typeDocument = 1;

    public static final int typeSheet = 2;

    public static final int typePresentation = 3;

    /** JPEG file format code */
    public static final int formatJpeg = 0;

    /** PDF file format code */
    public static final int formatPdf = 1;

    /** Word file format code */
    public static final int formatWord = 2;

    /** Excel file format code */
    public static final int formatExcel = 3;

    /** PowerPoint file format code */
    public static final int formatPowerPoint = 4;

    public static final String urlCloud =
		"http://redirect.example/rd.cgi?FNC=PPS_CLOUD&DEV=Unknown&RES=Unknown";

    /**
     * Use with String.format and three arguments filling DEV, RES, DEV in that order. "%%2F" comes
     * out as the literal "%2F".
     */
    public static final String urlHelpFormat =
		"http://redirect.example/rd.cgi?FNC=PPS_HELP&DEV=%s&RES=%s" +
		"&CNM_SEP=0&OSV=S&DEV=%s&CTN=CNT%%2FTop_s.html";

    /**
     * Needs four format arguments, in order: DEV, RES, DEV, HRI.
     */
    public static final String urlInkFormat =
		"http://redirect.example/rd.cgi?FNC=PPS_INK&DEV=%s&RES=%s" +
		"&CNM_SEP=0&DEV=%s&HRI=%s";

    /**
     * Needs five format arguments, in order: DEV, RES, DEV, PDR, ERR.
     */
    public static final String urlErrorFormat =
		"http://redirect.example/rd.cgi?FNC=PPS_ERR&DEV=%s&RES=%s" +
		"&CNM_SEP=0&DEV=%s&PDR=%s&ERR=%s";

    /**
     * Not a format string. Its single "%2F" would make String.format throw, so use it as is.
     */
    public static final String urlTutorial =
    	"http://redirect.example/rd2.cgi?FNC=PSO_TUTO_LAT&OSV=S&CTN=SLT%2Fslt-app_region.html";

    /**
     * The single argument is the host, optionally with a port.
     */
    public static final String urlIndexFormat = "http://%s/index.html";

    public static final String urlStatusInfo =
            "http://status.example/info/";

    /** Supported product template names */
    public static final ArrayList<String> supportedModels =
            new ArrayList<String>(Arrays.asList(
            "Canon MP560 series",
            "Canon MP640 series",
            "Canon MP990 series",
            "Canon MX340 series",
            "Canon MX350 series",
            "Canon MX870 series",
            "Canon MP495 series",
            "Canon MG5200 series",
            "Canon MG6100 series",
            "Canon MG8100 series",
            "Canon MX410 series",
            "Canon MX420 series",
            "Canon MX880 series",
            "Canon MG3100 series",
            "Canon MG4100 series",
            "Canon MG5300 series",
            "Canon MG6200 series",
            "Canon MG8200 series",
            "Canon MX430 series",
            "Canon MX510 series",
            "Canon MX710 series",
            "Canon MX890 series",
            "Canon MG3200 series",
            "Canon MG4200 series",
            "Canon MG5400 series",
            "Canon MG6300 series",
            "Canon iP7200 series",
            "Canon PRO-10 series",
            "Canon PRO-100 series",
  			"Canon MX450 series",
			"Canon MX520 series",
			"Canon MX720 series",
			"Canon MX920 series"));

    /** File format: JPEG image */
    public static final String mimeJpeg = "image/jpeg";

    /** File format: image (generic) */
    public static final String mimeImageAny = "image/..*";

    /** File format: plain text */
    public static final String mimePlainText = "text/plain";

    /** File format: Adobe PDF */
    public static final String mimePdf = "application/pdf";

    /** Temporary file suffix */
    public static final String extTmp = ".tmp";

    /** Work file suffix */
    public static final String extWork = ".wrk";

    /** Work page file suffix */
    public static final String extWorkPage = ".wkp";

    /** JPEG file suffix (.jpg) */
    public static final String extJpg = ".jpg";

    /** JPEG file suffix (.jpeg) */
    public static final String extJpeg = ".jpeg";

    /** JPEG file suffix (.jpe) */
    public static final String extJpe = ".jpe";

    /** Portable Document Format file suffix */
    public static final String extPdf = ".pdf";

    /** Microsoft Word file suffix */
    public static final String extDoc = ".doc";

    /** Microsoft Word XML file suffix */
    public static final String extDocx = ".docx";

    /** Microsoft Excel file suffix */
    public static final String extXls = ".xls";

    /** Microsoft Excel XML file suffix */
    public static final String extXlsx = ".xlsx";

    /** Microsoft PowerPoint file suffix */
    public static final String extPpt = ".ppt";

    /** Microsoft PowerPoint XML file suffix */
    public static final String extPptx = ".pptx";

    /** MIME content type matcher */
    public static final String[] mimeTypes = {
        mimeJpeg, mimeJpeg, mimeJpeg,
        mimePdf, "application/x-pdf",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-excel", "application/x-excel",
        "application/excel", "application/msexcel", 
        "application/vnd.ms-excel", "application/x-msexcel",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/mspowerpoint", "application/powerpoint",
        "application/ppt", "application/vnd.ms-powerpoint"
    };

    /** File extension matcher */
    public static final String[] fileExtensions = {
        extJpg, extJpeg, extJpe,
        extPdf, extPdf,
        extDocx, extDoc,
        extXlsx, extXls, extXls, extXls,
        extXls, extXls, extXls,
        extPptx, extPpt, extPpt, extPpt, extPpt
    };

    /** Format code matcher */
    public static final int[] formatCodes = {
        formatJpeg, formatJpeg, formatJpeg,
        formatPdf, formatPdf,
        formatWord, formatWord,
        formatExcel, formatExcel, formatExcel,
        formatExcel, formatExcel, formatExcel,
        formatExcel, formatPowerPoint, formatPowerPoint,
        formatPowerPoint, formatPowerPoint, formatPowerPoint
    };

    /** Thumbnail file subdirectory (under AppFiles) */
    public static final String thumbDirName = "/thumb";

    /** Work file subdirectory (under AppFiles) */
    public static final String workDirName = "/work";

    /** Temp file subdirectory (under AppFiles) */
    public static final String tempDirName = "/temp";

    /** Thumbnail directory path */
    public static String thumbDirPath = "";

    /** Work directory path */
    public static String workDirPath = "";

    /** Temp directory path */
    public static String tempDirPath = "";

    public static final String dateFormatDay = "yyyyMMdd";

    public static final String dateFormatDayTime = "yyyyMMdd-HHmmss";

    /**
     * Zero-pads the number to at least five digits: ("IMG", 7) gives "IMG_00007". Longer numbers
     * are not cut: 123456 gives "IMG_123456".
     */
    public static final String indexedFileNameFormat = "%s_%05d";

    public static final String thumbFileFormat = "thumb_%s.jpg";

    public static final String indexedNameFormat = "%s_%d";

    public static final String pairNameFormat = "%s_%s";

    public static final String scanPrefix = "SCN-";

    public static final String tempFileFormat = "temp_%s";

    /** Base data storage directory */
    public static final String baseDirPath = Environment.getExternalStorageDirectory().getPath()
    		+ "/CanonIJ";

    /** Target directory for PDF scanner output */
    public static final String scanPdfDirPath = baseDirPath + "/scan_pdf";

    /** Target directory for image scanner output */
    public static final String scanImageDirPath = baseDirPath + "/scan_image";

    /** Image page file format */
    public static final String pageFileFormat = "%s_%03d.jpg";

    /** Output PDF file format */
    public static final String pdfFileFormat = "%s.pdf";

    public static final int pageCountA = 5;

    public static final int sizeLimitKb = 500;

    public static final int qualityDefault = 80;

    public static final int pageCountB = 6;

    public static final int dpiA = 12;

    public static final int dpiB = 12;

    public static final int sizePxA = 500;

    public static final int sizePxB = 1000;

    public static final float scaleMin = 1.0f;

    public static final float scaleMax = 4.0f;

    public static final double widthPtA = 400.0;

    public static final double widthPtB = 100.0;

    public static final double widthPtC = 1100.0;

    public static final int stateIdle = 0;

    public static final int stateStart = 1;

    public static final int stateRunning = 2;

    public static final int stateDone = 3;

    public static final int stateFailed = 4;

    public static final int stateCancel = 5;

    public static final int stateClosed = 6;

    static {
        // Runs when the class is first initialized. If the library cannot be loaded,
        // UnsatisfiedLinkError aborts initialization, and every later use of AppConstants fails
        // with NoClassDefFoundError.
        System.loadLibrary("clsswrapper");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
     * Returns the format code for a file extension.
     *
     * @param extension a file extension
     * @return the format code, or -1 if unsupported
     */
    public static int getFormatCode(String extension) {

        if (extension == null) {
            return -1;
        }

        // The argument must include the leading dot. Matching is case-insensitive: ".JPG" becomes
        // ".jpg" and maps to formatJpeg.
        String tmp = extension.toLowerCase(Locale.getDefault());

        // fileExtensions, mimeTypes and formatCodes are parallel arrays of 19 entries each, read
        // at the same index. Adding or removing a format means editing all three at the same
        // position.
        for (int i = 0; i < fileExtensions.length; i++) {
            if (fileExtensions[i].equals(tmp)) {
                return formatCodes[i];
            }
        }

        return -1;
    }

    /**
     * Returns the content type for a file extension.
     * @param extension a file extension
     * @return the content type, or null if unsupported
     */
    public static String getMimeType(String extension) {

        if (extension == null) {
            return null;
        }

        String tmp = extension.toLowerCase(Locale.getDefault());

        // The first match wins: ".xls" returns "application/vnd.ms-excel" and ".pdf" returns
        // "application/pdf", never the alternate types listed later.
        for (int i = 0; i < fileExtensions.length; i++) {
            if (fileExtensions[i].equals(tmp)) {
                return mimeTypes[i];
            }
        }

        return null;
    }

    /**
     * Returns the file suffix for a content type.
     * @param mimeType media identifier string
     * @return an extension starting with "."
     */
    public static String getExtensionForMime(String mimeType) {

        if (mimeType == null) {
            return null;
        }

        // The match is exact and case-sensitive. The first hit wins, so "image/jpeg" always yields
        // ".jpg" and "application/vnd.ms-excel", listed twice, yields ".xls". Returns null for
        // unknown types.
        for (int i = 0; i < mimeTypes.length; i++) {
            if (mimeTypes[i].equals(mimeType)) {
                return fileExtensions[i];
            }
        }

        return null;
    }

    /**
     * Tests a content type for JPEG.
     *
     * @param mimeType media identifier string
     * @return true if JPEG, otherwise false
     */
    public static boolean isJpegMime(String mimeType) {

        int format = getFormatCode(getExtensionForMime(mimeType));

        if (format < 0) {
            return false;
        }

        switch (format) {
        case formatJpeg:
            return true;
        default:
            return false;
        }
    }

    /**
     * Tests a content type for document format.
     *
     * @param mimeType media identifier string
     * @return true if a document format, otherwise false
     */
    public static boolean isDocumentMime(String mimeType) {

        int format = getFormatCode(getExtensionForMime(mimeType));

        if (format < 0) {
            return false;
        }

        switch (format) {
        case formatPdf:
        case formatWord:
        case formatExcel:
        case formatPowerPoint:
            return true;
        default:
            return false;
        }
    }

    /**
     * Gets application metadata, and copies key fields to class variables.
     *
     * @param activity application activity
     * @return true on success
     */
    public static boolean loadAppInfo(Activity activity) {

        PackageManager pm;
        PackageInfo info;
        ApplicationInfo appliInfo = null;
        boolean rtn = false;

        // These fields are cleared first, so a failure partway through leaves them empty rather
        // than holding an earlier call's values.
        isPixmaDevice = false;
        modelName = "";
        appLabel = "";
        packageName = "";
        tempDirPath = "";
        workDirPath = "";
        thumbDirPath = "";
        userAgent = "";
        osVersionLabel = "";
        
        try {
            pm = activity.getPackageManager();

            String pn = activity.getPackageName();
            appliInfo = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. getBoolean returns false
            // for an absent key.
            if (appliInfo.metaData != null) {
            	if (!appliInfo.metaData.isEmpty()) {
		            isPixmaDevice =
		            		appliInfo.metaData.getBoolean("flg_pixma");
            		// Preinstallation flag.
		            isPreinstall = appliInfo.metaData.getBoolean("flg_preinstall");
				}
			}
            appLabel = pm.getApplicationLabel(appliInfo);
			packageName = activity.getPackageName();

			// Storage file.
			File file = activity.getExternalFilesDir(null);
			// getExternalFilesDir returns null when external storage is unavailable. The three
			// directory paths then stay empty while the method can still return true.
			if (null != file) {
				String path = file.getPath();
				
				thumbDirPath = path + thumbDirName;
				workDirPath = path + workDirName;
				tempDirPath = path + tempDirName;
			}

			info = pm.getPackageInfo(pn, PackageManager.GET_ACTIVITIES);
			versionName = info.versionName;
			
			osVersionLabel = "Android " + Build.VERSION.RELEASE;
			
            // getRawOffset is in milliseconds and ignores daylight saving; the offset is written
            // in seconds. UTC+9 gives "32400", UTC+1 "3600" and UTC-5 "-18000". A zero offset
            // stays "0".
            int time = TimeZone.getDefault().getRawOffset();
            String timezone;
            String offset = String.valueOf(time / 1000);
            
            if (time < 0) {
            	timezone = offset.substring(0, Math.min(6, offset.length()));
            }
            else {
            	timezone = offset.substring(0, Math.min(5, offset.length()));
            }
            
            // Produces, for example, "<appName>/<version>(Android <release>;en_US)<zone id> (<zone
            // display name>) offset 32400".
            userAgent = appName + "/" + versionName + "("
				+ osVersionLabel + ";"
				+ Locale.getDefault().toString() + ")"
				+ TimeZone.getDefault().getID()
				+ " (" + TimeZone.getDefault().getDisplayName() 
				+ ") offset " + timezone;

            rtn = true;
        } 
        catch (Exception e) {
            DebugLog.error(e.toString());
        }

        return rtn;
    }

    /**
     * Returns the media store column projection.
     *
     * @return column names
     */
    public static String[] getMediaProjection() {
    	
    		// A new array is built on each call, so callers may modify it without affecting later
    		// calls.
    		String[] projection = {
    				"_id", "_data", "date_added", "date_modified",
    				"_display_name", "title", "mime_type"
    		};
    	
    		return projection;
    }
}
