/*
 * Parses a response XML document into an array of NCCAPInfo entries by calling the native parser,
 * copying each returned entry into a new Java-side object, then calling the native release. The
 * constructor does all the work, and callers then read the public ais array. A null parse result
 * leaves ais null and skips the release call. Only UnsatisfiedLinkError is mapped to
 * CLSS_Exception; any other exception from the native calls or the copying propagates unchanged.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

import jp.co.fenrovex.android.print.ij.clss.struct.NCCAPInfo;

/**
 * NC-information
 */
public class CLSSNCCAPInfo
{
    /**
     * Stays null when parsing yields null; otherwise it has one entry per parsed element, so a
     * zero-length result gives an empty array.
     */
    public NCCAPInfo [] ais=null;

    private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";


    /**
     * @param xml       response-data
     * @throws CLSS_Exception an exception of wrapper
     */
    public CLSSNCCAPInfo(String xml) throws CLSS_Exception
    {
        try
        {
            NCCAPInfo[] nwif = WrapperCLSSGetInfoNCCAP(xml);
            if (nwif != null) {
                ais = new NCCAPInfo[nwif.length];

                for (int cou = 0; cou < nwif.length; cou++) {
                    // The encrypt arrays are cloned and ssid is wrapped in a new String, so each
                    // entry holds its own arrays. A null array or ssid in any element throws
                    // NullPointerException here, before the release call is reached.
                    ais[cou] = new NCCAPInfo(nwif[cou].wepon,
                            nwif[cou].wpaon,
                            nwif[cou].wpa2on,
                            nwif[cou].wpa_encrypt.clone(),
                            nwif[cou].wpa2_encrypt.clone(),
                            new String(nwif[cou].ssid)
                    );
                }
                WrapperCLSSGetInfoNCCAPRelease();
                return;
            }
        }
        catch(UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public native NCCAPInfo[] WrapperCLSSGetInfoNCCAP( String xml);
    public native void WrapperCLSSGetInfoNCCAPRelease();
}
