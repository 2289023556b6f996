/*
 * Parses a status-response XML document through the native wrapper into the inherited
 * StatusResponseInfo fields. The constructor resets the fields with super.init(), asks the native
 * parser for a StatusResponseInfo, copies status, statusDetail, jobID, jobprogress and
 * support_codeID into this object through super.set(), then calls the native release. When the
 * parser returns null, the release is not called and the fields keep the init() values.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

import jp.co.fenrovex.android.print.ij.clss.struct.StatusResponseInfo;

/**
 * status-response-data information
 */
public class CLSSStatusResponseInfo extends StatusResponseInfo
{
    /**
     * Becomes the CLSS_Exception message when a native call raises UnsatisfiedLinkError; no other
     * exception type is caught in this class.
     */
    private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";


    /**
     * @param xml       response-data
     * @throws CLSS_Exception an exception of wrapper
     */
    public CLSSStatusResponseInfo( String xml) throws CLSS_Exception
    {
        StatusResponseInfo status_res_info;

        try
        {
            super.init();
            status_res_info = WrapperCLSSGetInfoStatusResponse(xml);
            if( status_res_info != null)
            {
                // Unlike in CLSSResponseInfo, jobID is passed on as the parser returned it and is
                // not wrapped in a new String before the release call.
                super.set(
                        status_res_info.status,
                        status_res_info.statusDetail,
                        status_res_info.jobID,
                        status_res_info.jobprogress,
                        status_res_info.support_codeID
                );

                WrapperCLSSGetInfoStatusResponseRelease();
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


    public native StatusResponseInfo WrapperCLSSGetInfoStatusResponse(String xml);
    public native void WrapperCLSSGetInfoStatusResponseRelease();
}
