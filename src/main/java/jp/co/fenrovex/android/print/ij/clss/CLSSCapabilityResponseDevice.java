/*
 * Parses a device GetCapability XML response into the inherited DeviceInfo fields through native
 * wrapper calls. The XML becomes a binary buffer, the buffer is decoded into a DeviceInfo, and its
 * values are copied into this object before the native side is released. A missing native library
 * or a runtime error is rethrown as CLSS_Exception.
 */
package jp.co.fenrovex.android.print.ij.clss;

import jp.co.fenrovex.android.print.ij.clss.struct.DeviceInfo;

/**
 * device の Capability レスポンス情報返却する。
**/

public class CLSSCapabilityResponseDevice extends DeviceInfo{
	private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";

    /**
     * GetCapability で取得したレスポンス文字列（XML）を設定し、device の Capability レスポンス情報を取得する。
     *
     * @param xml       GetCapabilityのレスポンス文字列（XML）
     */

    public CLSSCapabilityResponseDevice(String xml) throws CLSS_Exception {
    	try {
    		// Resets the inherited fields first, so a null buffer or null decode result leaves
    		// this object at its initial values.
    		super.init();
    		byte[] bufferDev = WrapperCLSSConvertCapabilityToBinary(xml);
    		if(bufferDev != null){
	    		DeviceInfo devInfo = WrapperCLSSGetInfoDevice(bufferDev);
	    		if(devInfo == null){
	    			WrapperCLSSGetInfoDeviceRelease();
	        		return;
	    		}
	    		// The ID byte arrays become Strings with the platform default charset.
	    		super.set(devInfo.pli_agreementID, devInfo.flg_remote_ui,
	    				  new String(devInfo.pdrID), new String (devInfo.hriID)
	    				  );
	    		WrapperCLSSGetInfoDeviceRelease();
    		}
    	}catch(UnsatisfiedLinkError e) {
    		throw new CLSS_Exception(errorMessage);
    	}catch(RuntimeException e) {
    		// Runtime errors from the native calls are reported with the same library-load
    		// message.
    		throw new CLSS_Exception(errorMessage);
    	}
    }

    public native byte[] WrapperCLSSConvertCapabilityToBinary(String XML);
    public native DeviceInfo WrapperCLSSGetInfoDevice(byte[] bufferConfigXML);
    public native void WrapperCLSSGetInfoDeviceRelease();

}
