package jp.co.fenrovex.android.print.ij.util;

import android.util.Log;

/**
 * Logging utility class
 * 
 */
public class DebugLog {

	private static final String LOG_TAG = "aEPP";
	
    // enable log -> true
    private static boolean debugEnabled = false;
    
    /**
     * The method to output to the log error.
     * 
     * @param mes Character string
     */
    public static void error(String mes) {
		String str = formatMessage(mes);
		if(str != null) {
			Log.e(LOG_TAG, str);
		}
    }
    
    /**
     * The method to output to the log warning.
     * 
     * @param mes Character string
     */
    public static void warn(String mes) {
    	// Only error logs unconditionally. warn, verbose, debug and info stay silent unless
    	// debugEnabled is true.
    	if (debugEnabled == false) {
    		return;
    	}
		String str = formatMessage(mes);
		if(str != null) {
			Log.w(LOG_TAG, str);
		}
    }
    
    /**
     * The method to output to the log verbose.
     * 
     * @param mes Character string
     */
    public static void verbose(String mes) {
    	if (debugEnabled == false) {
    		return;
    	}
		String str = formatMessage(mes);
		if(str != null) {
			Log.v(LOG_TAG, str);
		}
    }
    
    /**
     * The method to output to a log of debug information.
     * 
     * @param mes Character string
     */
    public static void debug(String mes) {
    	if (debugEnabled == false) {
    		return;
    	}
		String str = formatMessage(mes);
		if(str != null) {
			Log.d(LOG_TAG, str);
		}
    }
    
    /**
     * The method to output to the log of information.
     * 
     * @param mes Character string
     */
    public static void info(String mes) {
    	if (debugEnabled == false) {
    		return;
    	}
		String str = formatMessage(mes);
		if(str != null) {
			Log.i(LOG_TAG, str);
		}
    }
    
    private static String formatMessage(String mes) {
		// Index 2 is the caller of the public log method: [0] is this method and [1] is
		// error/warn/etc. It only holds while each public method calls this one directly.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		String str = ste[2].getMethodName() + "(" + ste[2].getFileName() + ":" + ste[2].getLineNumber() + ")";
    	// A null or empty message logs only the caller's location.
    	if (mes != null && !mes.equals("")) {
    		str = mes + " ===> " + str;
    	}
    	return str;
    }
}
