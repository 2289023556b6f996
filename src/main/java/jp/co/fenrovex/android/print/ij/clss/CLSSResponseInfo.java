/*
 * Parses a response XML document through the native wrapper and stores the result in the inherited
 * ResponseInfo fields. The constructor first calls super.init(), then copies the parsed
 * serviceType, operationID, response details, IJ fields and jobID through super.set(), and calls
 * the native release once copying is done. getOperationPair() later maps the saved operationID to
 * its paired id through another native call, unless no operation was read.
 */
package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

import jp.co.fenrovex.android.print.ij.clss.struct.ResponseInfo;

/**
 * response-data information
 */
public class CLSSResponseInfo extends ResponseInfo
{
    /**
     * Used only when a native call raises UnsatisfiedLinkError, as happens when the clsswrapper
     * library is not loaded; other exceptions propagate unchanged.
     */
    private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";
    /**
     * CLSS_IVEC_ITEM_NONE (65535) marks "no operation read". It stays so when native parsing
     * returns null.
     */
    private int operation = CLSS_Define.CLSS_IVEC_ITEM_NONE;


    /**
     * @param xml       response-data
     * @throws CLSS_Exception an exception of wrapper
     */
    public CLSSResponseInfo(String xml) throws CLSS_Exception
    {
        try
        {
            // init() runs before parsing so that, when the native parser returns null, the object
            // keeps the values init() sets and operation keeps CLSS_IVEC_ITEM_NONE.
            super.init();
            ResponseInfo res_info;
            res_info = WrapperCLSSGetInfoResponse(xml);
            if( res_info != null)
            {
                operation = res_info.operationID;
                // The jobID is wrapped in a new String before the release call. A null jobID
                // throws NullPointerException here, which is not caught, and the release is then
                // skipped.
                super.set(
                        res_info.serviceType,
                        res_info.operationID,
                        res_info.response,
                        res_info.responseDetail,
                        res_info.ijoperationID,
                        res_info.ijresponse,
                        new String(res_info.jobID)
                );

                WrapperCLSSGetInfoResponseRelease();
                res_info = null;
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


    /**
     * require - operation-id
     * @return paired operation-id, or CLSS_IVEC_ITEM_NONE when no operation-id was read
     */
    public int getOperationPair()
    {
        // This skips the native lookup when nothing was parsed. A parsed operationID of
        // CLSS_IVEC_ITEM_NONE cannot be told apart from no parse.
        if( operation == CLSS_Define.CLSS_IVEC_ITEM_NONE)
        {
            return CLSS_Define.CLSS_IVEC_ITEM_NONE;
        }
        return  WrapperCLSSGetOperationPair( operation);
    }


    public native ResponseInfo WrapperCLSSGetInfoResponse(String xml);
    public native void WrapperCLSSGetInfoResponseRelease();

    /**
     * Only called with an operation value that is not CLSS_IVEC_ITEM_NONE; see getOperationPair().
     */
    public native int WrapperCLSSGetOperationPair( int operation);
}
