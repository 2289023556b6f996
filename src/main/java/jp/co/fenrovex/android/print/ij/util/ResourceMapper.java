/*
 * Builds a lookup from printer option names (paper sizes, media types and on/off values) to
 * display strings. It stores the size and media name arrays in static fields, which getSizeNames
 * and getMediaNames return. Each key maps to the element at the same index of its strings array;
 * here the name and string arrays are the same PrinterOptions arrays. The getters return null
 * until buildLocalizedMap has run once.
 */
package jp.co.fenrovex.android.print.ij.util;

import android.content.Context;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

import jp.co.fenrovex.android.print.ij.discovery.PrinterOptions;

/**
 * Localized resource mapper.
 *
 */
public class ResourceMapper {

    private static String[] sizeNames = null;
    private static String[] mediaNames = null;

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
     * Returns a map of resource names and localized strings.
     *
     * @param context Android application context
     * @return a map of names and strings
     */
    public static Map<String,String> buildLocalizedMap(Context context) {

        // These static fields are overwritten on every call and hold the PrinterOptions arrays
        // themselves, not copies.
        sizeNames = PrinterOptions.PAPER_SIZES;
    	mediaNames = PrinterOptions.MEDIA_TYPES;

        String[] borderNames = PrinterOptions.TOGGLE_VALUES;

        String[] sizeStrings =
        		PrinterOptions.PAPER_SIZES;
    
        String[] mediaStrings =
        		PrinterOptions.MEDIA_TYPES;

        String[] borderStrings =
        		PrinterOptions.TOGGLE_VALUES;

        Map<String, String> localized = new HashMap<String, String>();

        localized.clear();

        // Each loop indexes the strings array by the names array's length, so both must be equally
        // long. Sizes, then media, then toggles are put, so a name found in two lists keeps the
        // later list's string.
        for (int i = 0; i < sizeNames.length; i++) {
        	localized.put(sizeNames[i], sizeStrings[i]);
        }
        
        for (int i = 0; i < mediaNames.length; i++) {
        	localized.put(mediaNames[i], mediaStrings[i]);
        }
        
        for (int i = 0; i < borderNames.length; i++) {
        	localized.put(borderNames[i], borderStrings[i]);
        }

        return localized;
    }
    
    /**
     * Returns the stored array itself, so a change made by one caller is seen by every other
     * holder.
     */
    public static String[] getSizeNames() {
    	return sizeNames;
    }
    
    public static String[] getMediaNames() {
    	return mediaNames;
    }
}
