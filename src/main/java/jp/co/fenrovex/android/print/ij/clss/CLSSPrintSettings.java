/*
 * Holds six integer print-setting codes that CLSSMakeCommand passes to the native
 * SetConfigurationNS and SetConfigurationDevice builders. Within the class, values are written
 * only through set(): directly, from the six-argument constructor, or from init(), which marks
 * every item as CLSS_IVEC_ITEM_NONE. No value is range-checked on the Java side.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

/**
 * setting CLSSPrintSettings information
 */
public class CLSSPrintSettings
{
    /**
     * The fields are public, so callers may also assign them directly without going through set().
     */
    public int papersize;
    public int mediatype;
    public int borderlessprint;
    public int colormode;
    public int duplexprint;
    public int pli_agreement;


    /**
     * This leaves every field at 0. That differs from init(), which sets each field to
     * CLSS_IVEC_ITEM_NONE (65535).
     */
    public CLSSPrintSettings()
    {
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

    /**
     * Equivalent to the no-argument constructor followed by set() with the same six values, in the
     * same parameter order.
     */
    public CLSSPrintSettings( int papersize, int mediatype, int borderlessprint, int colormode, int duplexprint, int pli_agreement)
    {
        set( papersize, mediatype, borderlessprint, colormode, duplexprint, pli_agreement);
    }


    /* default not settings	*/
    public void init() {
        set( CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE,
             CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE, CLSS_Define.CLSS_IVEC_ITEM_NONE);
    }

    /**
     * Overwrites all six fields at once with no checks, so any int, including negatives, is stored
     * as given. Every parameter is an int, so callers must keep the argument order; a swapped pair
     * still compiles.
     */
    public void set(int papersize, int mediatype, int borderlessprint, int colormode, int duplexprint, int pli_agreement)
    {
        this.papersize = papersize;
        this.mediatype = mediatype;
        this.borderlessprint = borderlessprint;
        this.colormode = colormode;
        this.duplexprint = duplexprint;
        this.pli_agreement = pli_agreement;
    }
}
