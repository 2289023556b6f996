/*
 * Parses a GetConfiguration XML response into the inherited print settings through native calls.
 * The XML is converted to a binary buffer and decoded into a CLSSPrintSettings, whose six values
 * are copied into this object before native resources are released. If either step gives null, the
 * object keeps the values set by init().
 */
package jp.co.fenrovex.android.print.ij.clss;

/**
 * CLSSConfigurationResponse
**/

public class CLSSConfigurationResponse extends CLSSPrintSettings{
	private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";

    /**
     * GetConfiguration で取得したレスポンス文字列（XML）を設定し、Configuration レスポンス情報を取得する。
     *
     * @param xml       GetConfigurationのレスポンス文字列（XML）
     */


    public CLSSConfigurationResponse(String xml) throws CLSS_Exception {
    	try {
    		// Resets the settings before parsing, so an early return leaves defined initial
    		// values.
    		super.init();
    		byte[] buffer = WrapperCLSSConvertConfigurationToBinary(xml);
    		if(buffer != null){
	    		CLSSPrintSettings settingInfo = WrapperCLSSGetInfoConfiguration(buffer);
	    		if(settingInfo == null){
	    			WrapperCLSSConfigurationRelease();
	        		return;
	    		}
	    		super.set(settingInfo.papersize,	    			      // 用紙サイズIDを設定
	    					   settingInfo.mediatype,			          // 用紙種類IDを設定
	    					   settingInfo.borderlessprint,	              // 用紙余白なし印刷指定を設定
	    					   settingInfo.colormode,		              // カラーモードIDを設定
	    					   settingInfo.duplexprint,       			  // 両面指定を設定
	    					   settingInfo.pli_agreement                  // 印刷規約IDを設定
	    					   );
	    		// Release is reached only after set has copied the values out.
	    		WrapperCLSSConfigurationRelease();
    		}
    	}catch(UnsatisfiedLinkError e) {
    		throw new CLSS_Exception(errorMessage);
    	}
    }

    public native byte[] WrapperCLSSConvertConfigurationToBinary(String XML);
    public native CLSSPrintSettings WrapperCLSSGetInfoConfiguration(byte[] bufferConfigXML);
    public native void WrapperCLSSConfigurationRelease();

}
