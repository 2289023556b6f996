/*
 * Parses a print-service GetCapability XML response into public fields: supported format flags,
 * pixel values, paper sizes and media types. The XML is converted once to a binary buffer that
 * every native query reads. The fields are filled only when the pixel, paper-size and media
 * lookups all return non-null; otherwise every field keeps its default of false or null. Native
 * resources are released on each path once a buffer exists.
 */
package jp.co.fenrovex.android.print.ij.clss;

import jp.co.fenrovex.android.print.ij.clss.struct.MediaInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.PaperSizeInfo;

/**
 * Print 用の Capability レスポンス情報返却する。
**/

public class CLSSCapabilityResponsePrint {
	
	public boolean jpeg = false;                                           // フォーマットタイプ image/jpeg
	public boolean jpegpage = false;                                       // フォーマットタイプ jpegpage
	public boolean raw = false;                                            // フォーマットタイプ raw

	public int[] pixel = null;                                             // ピクセル情報

	public PaperSizeInfo[] sizeinfo = null;                                // printerのサポート用紙サイズ情報
	public MediaInfo[] mediainfo = null;                                   // printerのサポート用紙種類情報
	/**
	 * Used for CLSS_Exception when the native library cannot be linked.
	 */
	private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";

    /**
     * GetCapability で取得したレスポンス文字列（XML）を設定し、Print 用の Capability レスポンス情報を取得する。
     *
     * @param xml       GetCapabilityのレスポンス文字列（XML）
     */

    public CLSSCapabilityResponsePrint(String xml) throws CLSS_Exception {
    	try {
    		byte[] buffer = WrapperCLSSConvertCapabilityToBinary(xml);
    		if( buffer != null ){
	    		// The three flags are held in locals and stored only after every later lookup
	    		// succeeds, so the object never holds a partial result.
	    		boolean flgJpeg = WrapperCLSSGetInfoFormatType(buffer, CLSS_Define.CLSS_FORMAT_JPEG);
	    		boolean flgJpegpage = WrapperCLSSGetInfoFormatType(buffer, CLSS_Define.CLSS_FORMAT_JPEGPAGE);
	    		boolean flgRaw = WrapperCLSSGetInfoFormatType(buffer, CLSS_Define.CLSS_FORMAT_RAW);
	    		int[] pixels = WrapperCLSSGetInfoPixels(buffer);
	    		// Each null lookup releases native state and returns, so a caller can tell failure
	    		// by pixel, sizeinfo and mediainfo still being null.
	    		if( pixels == null ){
	    			WrapperCLSSCapabilityRelease();
	        		return;
	    		}
	    		PaperSizeInfo[] psInfo = WrapperCLSSGetInfoPaperSize(buffer);
	    		if( psInfo == null ){
	    			WrapperCLSSCapabilityRelease();
	        		return;
	    		}

	    		MediaInfo[] mInfo = WrapperCLSSGetInfoMediaType(buffer);
	    		if( mInfo == null ){
	    			WrapperCLSSCapabilityRelease();
	        		return;
	    		}
	    		
				jpeg = flgJpeg;
				jpegpage = flgJpegpage;
				raw = flgRaw;
				pixel = pixels.clone();
	
				// Each entry is rebuilt through its constructor, so the stored arrays hold objects
				// made here rather than the ones the native call returned.
				sizeinfo = new PaperSizeInfo[psInfo.length];
				for( int i=0 ; i< psInfo.length; i++ ){
			    		sizeinfo[i] = new PaperSizeInfo(
			    					  psInfo[i].papersizeID,
			    					  psInfo[i].borderprintWidth, psInfo[i].borderprintLength,
			    					  psInfo[i].borderlessprintWidth, psInfo[i].borderlessprintLength,
			    					  psInfo[i].duplexprintWidth, psInfo[i].duplexprintLength
			    					  );
				}
				mediainfo = new MediaInfo[mInfo.length];
				for( int i=0 ; i< mInfo.length; i++ ){
			    		mediainfo[i] = new MediaInfo(
			    					   mInfo[i].papertypeID,
			    					   mInfo[i].borderprintAvailable, mInfo[i].borderlessprintAvailable,
			    					   mInfo[i].colormodeID,
			    					   mInfo[i].duplexID
			    					   );
				}
				// Release follows the last read of native data, after both copies are done.
				WrapperCLSSCapabilityRelease();
    		}
    	}catch(UnsatisfiedLinkError e) {
    		throw new CLSS_Exception(errorMessage);
    	}
    }

    public native byte[] WrapperCLSSConvertCapabilityToBinary(String XML);
    public native boolean WrapperCLSSGetInfoFormatType(byte[] bufferConfigXML, int checkType);
    public native int[] WrapperCLSSGetInfoPixels(byte[] bufferConfigXML);
    public native PaperSizeInfo[] WrapperCLSSGetInfoPaperSize(byte[] bufferConfigXML);
    public native MediaInfo[] WrapperCLSSGetInfoMediaType(byte[] bufferCapabilityResponseBinary);
    public native void WrapperCLSSCapabilityRelease();

}
