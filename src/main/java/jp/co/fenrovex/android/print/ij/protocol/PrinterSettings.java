/*
 * Holds one printer's identity (IPv4 string, colon-separated MAC, device ID), its raw print-side
 * and device-side capability and configuration strings, the objects parsed from them, and the
 * current job settings (paper size, media, border, color, duplex) plus a few device-side values.
 * The raw strings arrive through setCapabilities and setConfiguration, which rebuild the parsed
 * responses. applyConfiguration copies the printer's configured settings and reconciles them with
 * the capability tables through the resolve methods, and applyCapabilities adds the format and the
 * device-side values. saveToPreferences runs that chain and persists the results, with the job
 * settings kept in a separate preferences file per target. Capability queries, such as
 * getSupportedOptions and createChoiceList, return null until the capabilities have been parsed.
 */
package jp.co.fenrovex.android.print.ij.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.co.fenrovex.android.print.ij.agreement.PrintSettingsParcel;
import jp.co.fenrovex.android.print.ij.clss.CLSSCapabilityResponseDevice;
import jp.co.fenrovex.android.print.ij.clss.CLSSCapabilityResponsePrint;
import jp.co.fenrovex.android.print.ij.clss.CLSSConfigurationResponse;
import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;
import jp.co.fenrovex.android.print.ij.clss.CLSS_Exception;
import jp.co.fenrovex.android.print.ij.clss.struct.MediaInfo;
import jp.co.fenrovex.android.print.ij.clss.struct.PaperSizeInfo;
import jp.co.fenrovex.android.print.ij.discovery.PrinterOptions;
import jp.co.fenrovex.android.print.ij.util.ByteUtil;
import jp.co.fenrovex.android.print.ij.util.DebugLog;

public class PrinterSettings implements Parcelable
{
	/**
	 * Selector values shared by getSetting, getSupportedOptions, getAllSupportedOptions and
	 * createChoiceList; a ChoiceList stores one as optionType. Any other value falls to each
	 * switch's default branch.
	 */
	public static final int TYPE_PAPER_SIZE		= 0;
	public static final int TYPE_MEDIA			= 1;
	public static final int TYPE_BORDER			= 2;
	public static final int TYPE_COLOR			= 3;
	public static final int TYPE_DUPLEX			= 4;
	
	/**
	 * PREFS_PRINTER holds the identity, the raw capability strings and the device-side values.
	 * Configuration strings are never written, so after a reload they must be set again before
	 * applyConfiguration can succeed.
	 */
	private static final String PREFS_PRINTER	= "printerv3";
	private static final String KEY_IPV4		= "ipv4";
	private static final String KEY_MAC			= "mac";
	private static final String KEY_DEVID		= "devid";
	private static final String KEY_CAP_PRINT	= "cap_print";
	private static final String KEY_CAP_DEVICE	= "cap_device";
	
	/**
	 * Job settings are stored per target: PREFS_SETTING_DOC for a non-zero target and
	 * PREFS_SETTING_IMG for zero. Both files use the same five keys.
	 */
	private static final String PREFS_SETTING_DOC	= "printer_setting_doc";
	private static final String PREFS_SETTING_IMG	= "printer_setting_img";
	private static final String KEY_PAPERSIZE	= "papersize";
	private static final String KEY_MEDIA		= "media";
	private static final String KEY_BORDER		= "border";
	private static final String KEY_COLOR		= "color";
	private static final String KEY_DUPLEX		= "duplex";
	/**
	 * These four keys sit with the setting keys but are written to PREFS_PRINTER by
	 * saveToPreferences and read from it by loadFromPreferences.
	 */
	private static final String KEY_REMOTE_UI	= "remote_ui";
	private static final String KEY_PDR_ID		= "pdrID";
	private static final String KEY_HRI_ID		= "hriID";
	private static final String KEY_PLI_AGREEMENT = "pli_agreement";
	private static final String KEY_FORMAT		= "format";

	/**
	 * Raw response strings as received. These strings, not the parsed objects, are what gets
	 * parceled and persisted, and the parsed objects are rebuilt from them.
	 */
	private String printCapability	= null;
	private String printConfig		= null;
	private String deviceCapability = null;
	private String deviceConfig		= null;

	/**
	 * CLSS_IVEC_ITEM_NONE (65535) marks a setting as unset or unsupported throughout this class, in
	 * parcels and in preferences alike.
	 */
	private int paperSize		= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	private int mediaType		= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	private int border			= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	private int colorMode		= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	private int duplex			= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	/**
	 * Kept as a one-element array because Parcel.readBooleanArray fills an existing array and
	 * needs its length to match the written one. reset and the load methods therefore change only
	 * element 0.
	 */
	private boolean[] remoteUi	= new boolean[1];
	private String pdrId		= null;
	private String hriId		= null;
	private int pliAgreement	= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	private int format			= CLSS_Define.CLSS_IVEC_ITEM_NONE;
	
	private int mode			= 0;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android locates this public static field to recreate instances. createFromParcel goes
	 * through the parcel constructor, so the parsed responses are rebuilt on arrival.
	 */
	public static final Parcelable.Creator<PrinterSettings>
		CREATOR = new Parcelable.Creator<PrinterSettings>()
	{
		@Override
		public PrinterSettings createFromParcel( Parcel in )
		{
			return new PrinterSettings( in );
		}
		
		@Override
		public PrinterSettings[] newArray( int size )
		{
			return new PrinterSettings[size];
		}
	};

	/**
	 * The order of the writes is the wire format and must match the reads in
	 * PrinterSettings(Parcel) one for one. The parsed response objects are not written, only the
	 * strings they came from.
	 */
	@Override
	public void writeToParcel( Parcel out, int flags)
	{
		out.writeString( ipAddress );
		out.writeString( macAddress );
		out.writeString( deviceId );
		out.writeString( printCapability );
		out.writeString( printConfig );
		out.writeString( deviceCapability );
		out.writeString( deviceConfig );
		out.writeInt( paperSize );
		out.writeInt( mediaType );
		out.writeInt( border );
		out.writeInt( colorMode );
		out.writeInt( duplex );
		out.writeInt( mode );
		out.writeBooleanArray( remoteUi );
		out.writeString( pdrId );
		out.writeString( hriId );
		out.writeInt( pliAgreement );
		out.writeInt( format );
	}
	
	/**
	 * Reads back in exactly the order writeToParcel used. Adding a field means changing both
	 * methods at the same spot.
	 */
	public PrinterSettings( Parcel in )
	{
		ipAddress = in.readString();
		macAddress = in.readString();
		deviceId = in.readString();
		printCapability = in.readString();
		printConfig = in.readString();
		deviceCapability = in.readString();
		deviceConfig = in.readString();
		paperSize = in.readInt();
		mediaType = in.readInt();
		border = in.readInt();
		colorMode = in.readInt();
		duplex = in.readInt();
		mode = in.readInt();
		in.readBooleanArray( remoteUi );
		pdrId = in.readString();
		hriId = in.readString();
		pliAgreement = in.readInt();
		format = in.readInt();

		// Re-parses the strings just read. If a string is null or fails to parse, the matching
		// parsed responses stay null, and later capability queries return null or false.
		setCapabilities( printCapability, deviceCapability );
		setConfiguration( printConfig, deviceConfig );
	}
	
	
	
	/**
	 * These are declared after the constructors, but Java runs field initializers before any
	 * constructor body, so the null initializers cannot overwrite values the parcel constructor
	 * reads.
	 */
	private String ipAddress   = null;
	private String macAddress  = null;

	private String deviceId    = null;

	/**
	 * Parsed forms of the four raw strings. Each is null until its string parses, and every
	 * capability query checks the one it needs before use.
	 */
	private CLSSCapabilityResponsePrint printCapabilityResponse = null;
	private CLSSCapabilityResponseDevice deviceCapabilityResponse = null;
	private CLSSConfigurationResponse printConfigResponse = null;
	private CLSSConfigurationResponse deviceConfigResponse = null;

	
	public PrinterSettings()
	{
		 reset();
	}

	/**
	 * Returns every field to the unset state. The remoteUi array itself is kept, and only its
	 * element is cleared, so its length still matches what the parcel reads expect.
	 */
	private void reset()
	{
		ipAddress  = null;
		macAddress = null;
		deviceId   = null;

		printCapability = null;
		printConfig     = null;
		deviceCapability = null;
		deviceConfig     = null;

		paperSize = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		mediaType = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		border = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		colorMode = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		duplex = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		mode = 0;
		remoteUi[0] = false;
		pdrId = null;
		hriId = null;
		pliAgreement = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		format = CLSS_Define.CLSS_IVEC_ITEM_NONE;

		printCapabilityResponse   = null;
		deviceCapabilityResponse  = null;
		printConfigResponse       = null;
		deviceConfigResponse      = null;
	}

	public String setIpAddress( byte[] ipv4 )
	{
		if( (ipv4 == null) || (ipv4.length != 4)){
			return null;
		}else{
			ipAddress = String.valueOf( ByteUtil.toUnsigned( ipv4[0] ) ) + "." +
				ByteUtil.toUnsigned( ipv4[1] ) + "." +
				ByteUtil.toUnsigned( ipv4[2] ) + "." +
				ByteUtil.toUnsigned( ipv4[3] );
			return ipAddress;
		}
	}

	/**
	 * Stores any non-null string as given; the format is not checked.
	 */
	public boolean setIpAddress( String ipv4 )
	{
		if( ipv4 == null ){
			return false;
		}
		ipAddress = ipv4;
		return true;
	}

	
	public boolean setMacAddress( String mac )
	{
		if( mac == null ){
			return false;
		} else {
			macAddress = mac;
			return true;
		}
	}
	
	public String getMacAddress()
	{
		return macAddress;
	}
	
	/**
	 * Splits the stored MAC on ':' and parses each part as hexadecimal, so "00:1a:2b:3c:4d:5e"
	 * gives {0x00,0x1a,0x2b,0x3c,0x4d,0x5e}. A value of "ff" parses to 255 and is cast to the
	 * signed byte -1. It returns null when no MAC is stored or the split does not give six parts.
	 * A non-hex part makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public byte[] getMacAddressBytes() 
	{
		if( macAddress == null ) {
			return null;
		} else {
			String[] params = macAddress.split( ":" );
			byte[] macbin = new byte[6];
			
			if( params.length != 6 ){
				return null;
			} else {
				for( int i = 0; i < params.length; i++ ){
					macbin[i] = (byte)Integer.parseInt( params[i], 16 );
				}
			}
			return macbin;
		}
	}

	public String getIpAddress()
	{
		return this.ipAddress;
	}
	
	/**
	 * Joins the six ByteUtil.toHexByte results with ':'. A null array or a length other than six
	 * returns null and keeps the previous MAC.
	 */
	public String setMacAddress( byte[] mac )
	{
		if( (mac == null) || (mac.length != 6) ){
			return null;
		} else {
			macAddress =
				ByteUtil.toHexByte( mac[0] ) + ":" +
				ByteUtil.toHexByte( mac[1] ) + ":" +
				ByteUtil.toHexByte( mac[2] ) + ":" +
				ByteUtil.toHexByte( mac[3] ) + ":" +
				ByteUtil.toHexByte( mac[4] ) + ":" +
				ByteUtil.toHexByte( mac[5] );
			return macAddress;
		}
	}

	/**
	 * Accepts the ID only if the MFG field's comma list holds the expected manufacturer value and
	 * the CMD field's list holds "IVEC". On any failure the stored ID is left unchanged.
	 */
	public boolean setDeviceId( String devid )
	{
		if( devid == null ){
			return false;
		}
		
		// check Manufacturer
		if( !containsParamValue( devid, "MFG", "Canon" )){
			return false;
		}
		
		// check command set
		if( !containsParamValue( devid, "CMD", "IVEC" )){
			return false;
		}
		
		deviceId = devid;
		
		return true;
	}
	
	public String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * The parsed objects are cleared before the null check. As a result, a call with a null
	 * argument leaves the previous raw strings in place but no parsed capabilities, and capability
	 * queries then return null.
	 */
	public boolean setCapabilities( String print, String device )
	{
		printCapabilityResponse = null;
		deviceCapabilityResponse = null;
		
		if( ( print == null ) || ( device == null ) ){
			return false;
		}else{
			printCapability  = print;
			deviceCapability = device;
		}
		
		return parseCapabilities();
	}

	/**
	 * The print side is parsed first. If it throws, the device response stays null. If only the
	 * device side throws, the print response stays set while the device response is null;
	 * applyCapabilities checks for this split state.
	 */
	private boolean parseCapabilities()
	{
		if( (printCapability == null) || (deviceCapability == null) ){
			return false;
		}else{
			printCapabilityResponse   = null;
			deviceCapabilityResponse = null;

			try{
				printCapabilityResponse = new CLSSCapabilityResponsePrint( printCapability );
			}catch( CLSS_Exception e ){
				return false;
			}

			try{
				deviceCapabilityResponse = new CLSSCapabilityResponseDevice( deviceCapability );
			}catch( CLSS_Exception e ){
				return false;
			}
			
		}
		return true;
	}

	/**
	 * Returns the stored value as is; it is not checked against the capability tables.
	 */
	public int getSetting( int type )
	{
		// Unknown types return CLSS_IVEC_ITEM_NONE.
		int rtn = CLSS_Define.CLSS_IVEC_ITEM_NONE;

		switch( type ){
		case TYPE_PAPER_SIZE:
			rtn = this.paperSize;
			break;
		
		case TYPE_MEDIA:
			rtn = this.mediaType;
			break;
		
		case TYPE_BORDER:
			rtn = this.border;
			break;
		
		case TYPE_COLOR:
			rtn = this.colorMode;
			break;
		
		case TYPE_DUPLEX:
			rtn = this.duplex;
			break;
		
		default:
			break;
		}
		
		return rtn;
	}
	
	public boolean isRemoteUi()
	{
		return remoteUi[0];
	}
	
	public String getPdrId()
	{
		return pdrId;
	}
	
	public String getHriId()
	{
		return hriId;
	}

	public int getPliAgreement()
	{
		return pliAgreement;
	}
	
	public int getFormat()
	{
		return format;
	}
	
	/**
	 * convert from clss id [1-] to resource id [0-]
	 * @param clss_id
	 */
	public int clssIdToIndex( int clss_id )
	{
		return clss_id - 1;
	}

	/**
	 * convert from resource id [0-] to clss id [1-]
	 * @param resid
	 */
	public int indexToClssId( int resid )
	{
		return resid + 1;
	}

	/**
	 * Packs the five current values, unset ones included, into CLSSPrintSettings and wraps that
	 * for passing on.
	 */
	public PrintSettingsParcel getJobSettings()
	{
		CLSSPrintSettings settings = new CLSSPrintSettings();
		// The sixth setting is passed as CLSS_IVEC_ITEM_NONE, unset.
		settings.set( paperSize, mediaType, border, colorMode, duplex, CLSS_Define.CLSS_IVEC_ITEM_NONE );
		return new PrintSettingsParcel( settings );
	}

	/**
	 * Lists the options valid for the current mediaType and paperSize. Both must appear in the
	 * capability tables, or the index lookups throw and null is returned. Border, color and duplex
	 * are filtered by that media entry and size entry. An unknown type or an empty result also
	 * gives null.
	 */
	public ArrayList<Integer> getSupportedOptions( int type )
	{
		if( printCapabilityResponse == null ){
			return null;
		}
		
		ArrayList<Integer> tmp = new ArrayList<Integer>();
		tmp.clear();

		PaperSizeInfo sizeinfo = null;
		MediaInfo mediainfo = null;

		try
		{
			int id_media = -1;
			// Media is looked up before size. A missing value on either side lands in the catch
			// below, so even the paper-size list is null when the current media is not in the
			// table.
			id_media = findMediaIndex( mediaType );

			mediainfo = printCapabilityResponse.mediainfo[id_media];
			
			int id_size = -1;
			id_size = findSizeIndex( paperSize );
			
			sizeinfo = printCapabilityResponse.sizeinfo[id_size];
			
			if( (mediainfo == null) || (sizeinfo == null) ){
	    		DebugLog.error( "" );
				return null;
			}
		}
		catch( Exception e )
		{
    		DebugLog.error( "" );
			return null;
		}

		switch( type ){
			case TYPE_PAPER_SIZE:
	    		// Once both lookups pass, the paper-size and media lists copy every id in table
	    		// order, whatever the current selection is.
	    		for( int i = 0; i < printCapabilityResponse.sizeinfo.length; i++ ){
					tmp.add( printCapabilityResponse.sizeinfo[i].papersizeID );
				}
				break;
			
			case TYPE_MEDIA:
	    		for( int i = 0; i < printCapabilityResponse.mediainfo.length; i++ ){
					tmp.add( printCapabilityResponse.mediainfo[i].papertypeID );
				}
				break;
	
			case TYPE_BORDER:
				// Border ids: CLSS_IVEC_BORDERLESS_OFF bordered, CLSS_IVEC_BORDERLESS_ON
				// borderless. Each needs the media flag and a non-zero printable area for the
				// current size.
				if( (mediainfo.borderprintAvailable) &&
				    (sizeinfo.borderprintLength != 0) && (sizeinfo.borderprintWidth != 0) ){
		    		tmp.add( CLSS_Define.CLSS_IVEC_BORDERLESS_OFF );
				}
				if( (mediainfo.borderlessprintAvailable) && 
					(sizeinfo.borderlessprintLength != 0) && (sizeinfo.borderlessprintWidth != 0) ){
		    		tmp.add( CLSS_Define.CLSS_IVEC_BORDERLESS_ON );
				}
				break;
	
			case TYPE_COLOR:
				int[] color = mediainfo.colormodeID;
				// The color list ends at the first CLSS_IVEC_ITEM_NONE entry; a missing list adds
				// nothing.
				for( int i = 0; (color != null) && (i < color.length); i++ ){
					if( color[i] != CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						tmp.add( color[i] );
					}else{
						break;
					}
				}
				break;
	
			case TYPE_DUPLEX:
				int[] duplex = mediainfo.duplexID;
				// Duplex ids are read with the same rule as color ids: they stop at the first
				// CLSS_IVEC_ITEM_NONE entry.
				for( int i = 0; (duplex != null) && (i < duplex.length); i++ ){
					if( duplex[i] != CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						// CLSS_IVEC_DUPLEX_OFF needs no duplex area; other ids need a non-zero
						// duplex width and length for the current size.
						if( duplex[i] == CLSS_Define.CLSS_IVEC_DUPLEX_OFF ){
							tmp.add( duplex[i] );
						}else{
							if( ( sizeinfo.duplexprintLength != 0) &&
								( sizeinfo.duplexprintWidth  != 0 ) ){
								tmp.add( duplex[i] );
				    		}
						}
					}else{
						break;
					}
				}
				break;

			default:
				tmp = null;
				break;
			}

		// An empty list becomes null, so a caller only has to test for null.
		if( (tmp != null) && (tmp.size() == 0) ){
			tmp = null;
		}

		return tmp;
	}

	/**
	 * options supported by any media and paper size of the printer
	 * @param type
	 */
	public ArrayList<Integer> getAllSupportedOptions( int type )
	{
		// Unlike getSupportedOptions, this method does not depend on the current paper size or
		// media. It returns an empty list, not null, when nothing qualifies. Border, color and
		// duplex are collected as a union over all media entries, in first-seen order and without
		// duplicates.
		if( printCapabilityResponse == null ){
			return null;
		}

		ArrayList<Integer> tmp = new ArrayList<Integer>();
		tmp.clear();

		PaperSizeInfo sizeinfo = null;
		MediaInfo mediainfo = null;

		// The paper-size and media ids are copied as listed, and duplicates in the tables are
		// kept.
		switch( type ){
			case TYPE_PAPER_SIZE:
				for( int i = 0; i < printCapabilityResponse.sizeinfo.length; i++ ){
					tmp.add( printCapabilityResponse.sizeinfo[i].papersizeID );
				}
				break;

			case TYPE_MEDIA:
				for( int i = 0; i < printCapabilityResponse.mediainfo.length; i++ ){
					tmp.add( printCapabilityResponse.mediainfo[i].papertypeID );
				}
				break;

			case TYPE_BORDER:
			{
				// The two flags add each border id at most once. For example, if the first
				// qualifying media and size pair allows only borderless, the list is
				// [CLSS_IVEC_BORDERLESS_ON] and grows to include CLSS_IVEC_BORDERLESS_OFF only if
				// a later pair allows bordered printing.
				boolean isBorderless = false;
				boolean isBordered = false;
				for( int i = 0; i < printCapabilityResponse.mediainfo.length; i++ ){
					mediainfo = printCapabilityResponse.mediainfo[i];
					if( mediainfo != null ){
						for( int j = 0; j < printCapabilityResponse.sizeinfo.length; j++ ){
							sizeinfo = printCapabilityResponse.sizeinfo[j];
							if( sizeinfo != null ){
								if( (mediainfo.borderprintAvailable) && (!isBordered) &&
									(sizeinfo.borderprintLength != 0) && (sizeinfo.borderprintWidth != 0) ){
									tmp.add( CLSS_Define.CLSS_IVEC_BORDERLESS_OFF );
									isBordered = true;
								}
								if( (mediainfo.borderlessprintAvailable) && (!isBorderless) &&
									(sizeinfo.borderlessprintLength != 0) && (sizeinfo.borderlessprintWidth != 0) ){
									tmp.add( CLSS_Define.CLSS_IVEC_BORDERLESS_ON );
									isBorderless = true;
								}
							}
						}
					}
				}
				break;
			}

			case TYPE_COLOR:
				// Each media's color list is read up to its first CLSS_IVEC_ITEM_NONE entry. For
				// example, media lists {2, none} and {3, 2} give [2, 3].
				for( int m = 0; m < printCapabilityResponse.mediainfo.length; m++ ){
					mediainfo = printCapabilityResponse.mediainfo[m];
					if( mediainfo != null ){
						int[] color = mediainfo.colormodeID;
						if( (color != null) && (color.length != 0) ){
							for( int i = 0; i < color.length; i++ ){
								if( color[i] == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
									break;
								}
								if( !tmp.contains( color[i] ) ){
									tmp.add( color[i] );
								}
							}
						}
					}
				}
				break;

			case TYPE_DUPLEX:
				for( int m = 0; m < printCapabilityResponse.mediainfo.length; m++ ){
					mediainfo = printCapabilityResponse.mediainfo[m];
					if( mediainfo != null ){
						int[] duplex = mediainfo.duplexID;
						if( (duplex != null) && (duplex.length != 0) ){
							for( int i = 0; i < duplex.length; i++ ){
								if( duplex[i] == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
									break;
								}
								for( int j = 0; j < printCapabilityResponse.sizeinfo.length; j++ ){
									sizeinfo = printCapabilityResponse.sizeinfo[j];
									if( sizeinfo != null ){
										// CLSS_IVEC_DUPLEX_OFF is added once any non-null size
										// entry exists; other ids need some size with a non-zero
										// duplex area.
										if( duplex[i] == CLSS_Define.CLSS_IVEC_DUPLEX_OFF ){
											if( !tmp.contains( duplex[i] ) ){
												tmp.add( duplex[i] );
											}
										}else{
											if( ( sizeinfo.duplexprintLength != 0 ) &&
												( sizeinfo.duplexprintWidth != 0 ) &&
												( !tmp.contains( duplex[i] ) ) ){
												tmp.add( duplex[i] );
											}
										}
									}
								}
							}
						}
					}
				}
				break;

			default:
				tmp = null;
				break;
		}

		return tmp;
	}

	/**
	 * Display state for one option type: labels are PrinterOptions strings filtered to the
	 * supported ids, and selectedIndex is a position in labels, with -1 for no selection. Being an
	 * inner class, each instance is tied to the PrinterSettings that created it.
	 */
	public class ChoiceList
	{
		public int selectedIndex;
		
		public ArrayList<String> labels;
		
		public int optionType;
		
		public ChoiceList( int type )
		{
			this.optionType = type;
			labels = new ArrayList<String>();
			labels.clear();
			selectedIndex = -1;
		}
		
		/**
		 * Returns "error" and logs when selectedIndex is outside labels, including the initial -1.
		 */
		public String getSelectedText()
		{
			String rtn = "error";
			try
			{
				rtn = labels.get( this.selectedIndex );
			}
			catch( Exception e )
			{
				DebugLog.error( e.toString() );
				rtn = "error";
			}
			return rtn;
		}
		
		/**
		 * convert from selectedIndex to clss id
		 * @param context
		 * @return clss id
		 */
		public int resolveResourceId( Context context )
		{
			// Maps the selected label back to its position in the PrinterOptions array for
			// optionType and returns position + 1. Returns CLSS_IVEC_ITEM_NONE for a null context,
			// an unknown type or an unmatched label. selectedIndex must be a valid label index or
			// labels.get throws.
			int rtn = CLSS_Define.CLSS_IVEC_ITEM_NONE;
			if( context == null ){
				return rtn;
			}

			String ui_string = labels.get( selectedIndex );
			
			String[] strings = null;
			
			switch( optionType ){
				case TYPE_PAPER_SIZE:
					strings = PrinterOptions.PAPER_SIZES;
					break;
				
				case TYPE_MEDIA:
					strings = PrinterOptions.MEDIA_TYPES;
					break;
		
				case TYPE_BORDER:
					strings = PrinterOptions.TOGGLE_VALUES;
					break;
		
				case TYPE_COLOR:
					strings = PrinterOptions.COLOR_MODES;
					break;
		
				case TYPE_DUPLEX:
					strings = PrinterOptions.DUPLEX_MODES;
					break;
	
				default:
					break;
			}
			
			if( strings == null ){
				return rtn;
			}

			if( strings.length == 0 ){
				return rtn;
			}

			int res_id = 0;
			// Finds the first array entry equal to the selected label; when none matches, res_id
			// ends at strings.length. For example, a label equal to PAPER_SIZES[2] resolves to id
			// 3.
			for( res_id = 0; res_id < strings.length; res_id++ ){
				if( strings[res_id].equals( ui_string ) ){
					break;
				}
			}
			
			if( res_id == strings.length ){
				return rtn;
			}
			
			rtn = indexToClssId( res_id );
			
			return rtn;
		}
		
		/**
		 * Compares selectedIndex, then the label count, then the labels position by position.
		 * optionType is not compared.
		 */
		public boolean isSameAs( ChoiceList target )
		{
			if( target == null ){
				return false;
			}
			
			if( (target.labels == null) || (this.labels == null) ){
				return false;
			}
			
			if( target.selectedIndex != this.selectedIndex ){
				return false;
			}
			
			if( target.labels.size() != this.labels.size() ){
				return false;
			}
			
			for( int i = 0; i < this.labels.size(); i++ ){
				if( this.labels.get(i) != target.labels.get(i) ){
					return false;
				}
			}
			
			return true;
		}
	}
	
	public ChoiceList createChoiceList( Context context, int type )
	{
		// CLSS_IVEC_ITEM_NONE means no priority, so the stored setting becomes the initial
		// selection.
		return createChoiceList( context, type, CLSS_Define.CLSS_IVEC_ITEM_NONE );
	}
	
	/**
	 * The initial selection comes from main_priority, or from the stored setting when
	 * main_priority is CLSS_IVEC_ITEM_NONE. For paper size and media, main_priority is used
	 * directly. For border, color and duplex it is passed through the resolve methods with the
	 * current paperSize and mediaType, so the selection becomes a value that combination allows. A
	 * resolve that throws makes the whole method return null.
	 */
	public ChoiceList createChoiceList( Context context, int type, int main_priority )
	{
		if( printCapabilityResponse == null ){
			return null;
		}
		
		ChoiceList list = new ChoiceList( type );
		
		// Filtering uses the stored paperSize and mediaType, not main_priority. Border, color and
		// duplex lists therefore follow the current selection, and the caller must update those
		// fields first for the lists to follow a new choice.
		ArrayList<Integer> id_list = getSupportedOptions( type );
		
		if( id_list == null ){
			return null;
		}
		
		String[] strings = null;
		int ini_index = -1;
		
		try
		{
			switch( type ){
				case TYPE_PAPER_SIZE:
					strings = PrinterOptions.PAPER_SIZES;
					if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						ini_index = paperSize;
					} else {
						ini_index = main_priority;
					}
					break;
				
				case TYPE_MEDIA:
					strings = PrinterOptions.MEDIA_TYPES;
					if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						ini_index = mediaType;
					} else {
						ini_index = main_priority;
					}
					break;
		
				case TYPE_BORDER:
					strings = PrinterOptions.TOGGLE_VALUES;
					if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						ini_index = border;
					} else {
						ini_index = resolveBorderType( paperSize, mediaType, main_priority );
					}
					break;
		
				case TYPE_COLOR:
					strings = PrinterOptions.COLOR_MODES;
					if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						ini_index = colorMode;
					} else {
						ini_index = resolveColorMode( mediaType, main_priority );
					}
					break;
		
				case TYPE_DUPLEX:
					strings = PrinterOptions.DUPLEX_MODES;
					if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
						ini_index = duplex;
					} else {
						ini_index = resolveDuplexMode( paperSize, mediaType, main_priority );
					}
					break;
	
				default:
					break;
			}
			
			if( strings == null ){
				return null;
			}
		}
		catch( Exception e )
		{
			DebugLog.error( e.toString() );
			return null;
		}
	
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.clear();

		int current = 0;
		boolean flg_exist = false;
		
		// Array position i stands for id i + 1. For example, with id_list {1, 3} and ini_index 3,
		// labels become [strings[0], strings[2]] and selectedIndex becomes 1. When ini_index is
		// not supported, selectedIndex stays -1.
		for( int i = 0; i < strings.length; i++ ){
			if( id_list.contains( indexToClssId( i ) ) ){
				tmp.add( strings[i] );
				if( i == clssIdToIndex( ini_index ) ){
					list.selectedIndex = current;
					flg_exist = true;
				}
				current++;
			}
		}
	
		list.labels = tmp;

		// Only an empty label list turns the result into null. A list whose initial id was not
		// found is still returned, with selectedIndex -1.
		if( list.labels != null ){
			if( list.labels.size() == 0 ){
				DebugLog.error( "" );
				list = null;
			}
		}else{
			if( flg_exist == false ){
				DebugLog.error( "" );
				list = null;
			}
		}
	
		return list;
	}

	/**
	 * true selects the print-side raw string and false the device-side one; each may be null.
	 */
	public String getCapabilityResponse( boolean flg_printService )
	{
		if( flg_printService ){
			return printCapability;
		}else{
			return deviceCapability;
		}
	}
	
	public String getConfigResponse( boolean flg_printService )
	{
		if( flg_printService ){
			return printConfig;
		}else{
			return deviceConfig;
		}
	}

	/**
	 * Follows the same pattern as setCapabilities: the parsed configurations are cleared first,
	 * and a null argument leaves the old strings with no parsed objects.
	 */
	public boolean setConfiguration( String print, String device )
	{
		deviceConfigResponse = null;
		printConfigResponse = null;

		if( ( print == null ) || ( device == null ) ){
			return false;
		}else{
			printConfig  = print;
			deviceConfig = device;
		}

		return parseConfiguration();
	}

	/**
	 * If only the device-side string fails to parse, the print-side configuration remains set.
	 */
	private boolean parseConfiguration()
	{
		if( ( printConfig == null ) || ( deviceConfig == null ) ){
			return false;
		}else{
			deviceConfigResponse = null;
			printConfigResponse = null;

			try{
				printConfigResponse = new CLSSConfigurationResponse( printConfig );
			}catch( CLSS_Exception e ){
				return false;
			}
			try{
				deviceConfigResponse = new CLSSConfigurationResponse( deviceConfig );
			}catch( CLSS_Exception e ){
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns true only when the configuration was applied, a JPEG format was chosen and both
	 * device-side responses exist. A false return can still leave the job settings and format
	 * already overwritten.
	 */
	public boolean applyCapabilities( Context context, int target )
	{
		if( applyConfiguration( context, target ) == false ){
			return false;
		}
		
		// Runs only after applyConfiguration has checked printCapabilityResponse. Format
		// CLSS_FORMAT_JPEGPAGE when jpegpage is set, else CLSS_FORMAT_JPEG when jpeg is set; if
		// neither, false is returned but the settings applyConfiguration wrote remain.
		if( printCapabilityResponse.jpegpage ){
			this.format = CLSS_Define.CLSS_FORMAT_JPEGPAGE;
		}else{
	    	if( printCapabilityResponse.jpeg ){
	    		this.format = CLSS_Define.CLSS_FORMAT_JPEG;
	    	}else{
	    		return false;
	    	}
		}
		
		// The device-side responses may have failed to parse while the print-side ones did.
		if( ( deviceCapabilityResponse == null ) || ( deviceConfigResponse == null ) ){
			return false;
		}
		// The device-side values are copied as the responses give them, with no checks.
		remoteUi[0] = deviceCapabilityResponse.flg_remote_ui;
		pdrId = deviceCapabilityResponse.pdrID;
		hriId = deviceCapabilityResponse.hriID;
		
		pliAgreement = deviceConfigResponse.pli_agreement;
		return true;
	}

	/**
	 * Returns Point(width, length) from the first size entry with a matching id, using the
	 * borderless or the bordered area. It returns (0, 0) when no entry matches, and also when the
	 * capability table is missing and the loop throws.
	 */
	public Point getPrintableSize( int clss_papersize_id, boolean _borderless )
	{
		 try{
				for( PaperSizeInfo info : printCapabilityResponse.sizeinfo ){
					if( info.papersizeID == clss_papersize_id ){
						if( _borderless ) {
							return new Point( info.borderlessprintWidth, info.borderlessprintLength );
						} else {
							return new Point( info.borderprintWidth, info.borderprintLength );
						}
					}
				}
		 } catch( Exception e ){
			 return new Point( 0, 0 );
		 }

		return new Point( 0, 0 );
	}
	
	/**
	 * Needs both print-side parsed responses and non-empty tables. It overwrites all five job
	 * settings, so any choice made earlier in memory is replaced.
	 */
	public boolean applyConfiguration( Context context, int target )
	{
		if( printConfigResponse == null ){
			return false;
		}
		
		if( printCapabilityResponse == null ){
			return false;
		}
	
		// These checks guard the reads of sizeinfo[0] and mediainfo[0] in the fallback below.
		if( ( printCapabilityResponse.sizeinfo == null ) || ( printCapabilityResponse.mediainfo == null ) ){
			return false;
		}
	
		if( ( printCapabilityResponse.sizeinfo.length  == 0 ) || ( printCapabilityResponse.mediainfo.length == 0 ) ){
			return false;
		}
	
		// Values are copied raw. A setting the printer reported as CLSS_IVEC_ITEM_NONE stays unset
		// and is skipped by the re-resolve step.
		paperSize   = printConfigResponse.papersize;
		mediaType   = printConfigResponse.mediatype;
		border      = printConfigResponse.borderlessprint;
		colorMode   = printConfigResponse.colormode;
		duplex      = printConfigResponse.duplexprint;

		// a non-zero target uses a fixed paper size and media type
		if( target != 0 ){
			// The fixed paper size depends on the PDR field of the device ID: Letter for the values
			// isPdrSpecial accepts, A4 otherwise.
			if( isPdrSpecial() ){
				paperSize = CLSS_Define.CLSS_IVEC_SIZE_LETTER;
			} else {
				paperSize = CLSS_Define.CLSS_IVEC_SIZE_A4;
			}
			mediaType = CLSS_Define.CLSS_IVEC_MEDIA_PLAIN;
		}

		// When you can not take a value from configuration
		// Take the first value from capability
		boolean flg_notsupport = false;
		
		// check paper size
		String[] dic_size = PrinterOptions.PAPER_SIZES;
		// Ids index the PrinterOptions label arrays off by one, so an id at or beyond the array's
		// length counts as unsupported. The fixed values chosen for a non-zero target go through
		// the same check.
		if( paperSize >= dic_size.length ){
			flg_notsupport = true;
		}
		
		// check media
		String[] dic_media = PrinterOptions.MEDIA_TYPES;
		if( mediaType >= dic_media.length ){
			flg_notsupport = true;
		}
	
		// When either value fails, both are replaced by the first table entries, even if the other
		// was valid. For example, a good paper size with a media id past the array gives
		// sizeinfo[0] and mediainfo[0].
		if( flg_notsupport ){
			paperSize = printCapabilityResponse.sizeinfo[0].papersizeID;
			mediaType = printCapabilityResponse.mediainfo[0].papertypeID;
		}
		
	
		// Each of the three is re-resolved only when the configuration reported a value for it. If
		// one resolve throws, all three reset to CLSS_IVEC_ITEM_NONE, even ones already resolved,
		// and the method still returns true.
		try{
	    	if( border != CLSS_Define.CLSS_IVEC_ITEM_NONE ){
				// A non-zero target prefers bordered and zero prefers borderless; either
				// falls back to the other when the size or media lacks it.
				if( target != 0 ){
					border = resolveBorderType( paperSize, mediaType, CLSS_Define.CLSS_IVEC_BORDERLESS_OFF ); // border
				} else {
					border = resolveBorderType( paperSize, mediaType, CLSS_Define.CLSS_IVEC_BORDERLESS_ON ); // borderless
				}
	    	}
	
	    	if( colorMode != CLSS_Define.CLSS_IVEC_ITEM_NONE ){
				// Prefers CLSS_IVEC_COLORMODE_COLOR and otherwise takes the media's first listed
				// color id.
				colorMode = resolveColorMode( mediaType, CLSS_Define.CLSS_IVEC_COLORMODE_COLOR );
	    	}

	    	if( duplex != CLSS_Define.CLSS_IVEC_ITEM_NONE ){
				// With CLSS_IVEC_DUPLEX_OFF as priority, resolveDuplexMode returns
				// CLSS_IVEC_DUPLEX_OFF right after its null and sign checks. A reported duplex
				// therefore always becomes off here, unless paperSize or mediaType is negative,
				// which throws.
				duplex = resolveDuplexMode( paperSize, mediaType, CLSS_Define.CLSS_IVEC_DUPLEX_OFF );
	    	}
		}catch( Exception e ){
			duplex = CLSS_Define.CLSS_IVEC_ITEM_NONE;
			colorMode = CLSS_Define.CLSS_IVEC_ITEM_NONE;
			border = CLSS_Define.CLSS_IVEC_ITEM_NONE;
			DebugLog.error( e.toString() );
		}

		return true;
	}

	/**
	 * Reads the PDR field of the stored device ID. It is false when there is no device ID or no
	 * PDR field, and true only for the three values listed.
	 */
	private boolean isPdrSpecial()
	{
		String pdr = extractParam( deviceId, "PDR" );

		if( pdr == null ){
			return false;
		}
		
		if( pdr.equals("3") || pdr.equals("9") || pdr.equals("B")) {
			return true;
		}
		return false;
	}
	
	/**
	 * False below API level HONEYCOMB, when there is no PDR field, or for the single excluded
	 * value. Every other PDR value gives true.
	 */
	public boolean isPdrSupported()
	{
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
			return false;
		}
		
		String pdr = extractParam( deviceId, "PDR" );

		if( pdr == null ){
			return false;
		}
		
		if( pdr.equals( "7" )){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Finds the first size entry whose id matches by linear search. It throws a plain Exception
	 * when none does, which callers treat as not supported.
	 */
	private int findSizeIndex( int papersize ) throws Exception
	{
		int id_size = 0;
			for( id_size = 0; id_size < printCapabilityResponse.sizeinfo.length; id_size++ ){
				if( printCapabilityResponse.sizeinfo[id_size].papersizeID == papersize ){
					break;
				}
			}
		if( id_size == printCapabilityResponse.sizeinfo.length ){
			throw new Exception();
		}
		return id_size;
	}
	
	/**
	 * Works the same way as findSizeIndex, over the media table.
	 */
	private int findMediaIndex( int media ) throws Exception
	{
		int id_media = 0;
			for( id_media = 0; id_media < printCapabilityResponse.mediainfo.length; id_media++ ){
				if( printCapabilityResponse.mediainfo[id_media].papertypeID == media ){
					break;
				}
			}
		if( id_media == printCapabilityResponse.mediainfo.length ){
			throw new Exception();
		}
		return id_media;
	}
	
	public int resolveBorderType( int papersize, int media, int main_priority ) throws Exception
	{
		// Priority CLSS_IVEC_BORDERLESS_ON prefers borderless and falls back to bordered; any other
		// priority prefers bordered and falls back to borderless. A mode counts only when the size
		// has a non-zero printable width and length for it and the media allows it. Throws when
		// neither fits or either id is negative or absent.
		int rtn = CLSS_Define.CLSS_IVEC_ITEM_NONE;
		
		if( printCapabilityResponse == null ){
			throw new Exception();
		}
		
		int id_media = 0;
		int id_size = 0;
		
		if( ( printCapabilityResponse.sizeinfo == null ) || ( printCapabilityResponse.mediainfo == null ) ){
			throw new Exception();
		}
		
		if( ( papersize < 0 ) || ( media < 0 ) ){
			throw new Exception();
		}
		
		id_size = findSizeIndex( papersize );
		id_media = findMediaIndex( media );
		
		// For example, with priority ON, a size whose borderless width is 0 but whose bordered
		// area is non-zero, on media that allows bordered printing, gives
		// CLSS_IVEC_BORDERLESS_OFF.
		if( main_priority == CLSS_Define.CLSS_IVEC_BORDERLESS_ON ) {
			if(  (printCapabilityResponse.sizeinfo[id_size].borderlessprintLength != 0 ) && (printCapabilityResponse.sizeinfo[id_size].borderlessprintWidth != 0 )
					&& ( printCapabilityResponse.mediainfo[id_media].borderlessprintAvailable == true ) ){
				rtn = CLSS_Define.CLSS_IVEC_BORDERLESS_ON;
			} else	if(  (printCapabilityResponse.sizeinfo[id_size].borderprintLength != 0 ) && (printCapabilityResponse.sizeinfo[id_size].borderprintWidth != 0 )
					&& ( printCapabilityResponse.mediainfo[id_media].borderprintAvailable == true ) ){
				rtn = CLSS_Define.CLSS_IVEC_BORDERLESS_OFF;
			} else{
				throw new Exception();
			}
		} else {
			if(  (printCapabilityResponse.sizeinfo[id_size].borderprintLength != 0 ) && (printCapabilityResponse.sizeinfo[id_size].borderprintWidth != 0 )
					&& ( printCapabilityResponse.mediainfo[id_media].borderprintAvailable == true ) ){
				rtn = CLSS_Define.CLSS_IVEC_BORDERLESS_OFF;
			} else	if(  (printCapabilityResponse.sizeinfo[id_size].borderlessprintLength != 0 ) && (printCapabilityResponse.sizeinfo[id_size].borderlessprintWidth != 0 )
					&& ( printCapabilityResponse.mediainfo[id_media].borderlessprintAvailable == true ) ){
				rtn = CLSS_Define.CLSS_IVEC_BORDERLESS_ON;
			} else{
				throw new Exception();
			}
		}
		return rtn;
	}

	public int resolveColorMode( int media, int main_priority ) throws Exception
	{
		// Returns main_priority when the media lists it, else the media's first color id, and
		// CLSS_IVEC_ITEM_NONE when the media has no list. Unlike getSupportedOptions, this scan
		// does not stop at a CLSS_IVEC_ITEM_NONE entry.
		if( printCapabilityResponse == null ){
			throw new Exception();
		}
		
		if( printCapabilityResponse.mediainfo == null ){
			throw new Exception();
		}
	
		if( media < 0 ){
			throw new Exception();
		}
	
		int id_media = findMediaIndex( media );
		
		if( printCapabilityResponse.mediainfo[id_media].colormodeID == null ){
			return CLSS_Define.CLSS_IVEC_ITEM_NONE;
		}
	
		if( printCapabilityResponse.mediainfo[id_media].colormodeID.length == 0 ){
			return CLSS_Define.CLSS_IVEC_ITEM_NONE;
		}
	
		for( int i = 0; i < printCapabilityResponse.mediainfo[id_media].colormodeID.length; i++ ){
			if( printCapabilityResponse.mediainfo[id_media].colormodeID[i] == main_priority ){
				return main_priority;
			}
		}
	
		// For example, a media list {4, 5} with priority 6 gives 4.
		return printCapabilityResponse.mediainfo[id_media].colormodeID[0];
	}
	
	public int resolveDuplexMode( int papersize, int media, int main_priority ) throws Exception
	{
		// Priority CLSS_IVEC_DUPLEX_OFF is returned without looking up size or media. Any other
		// priority is kept only if the media lists it and the size has a non-zero duplex area;
		// otherwise CLSS_IVEC_DUPLEX_OFF is returned. Priority CLSS_IVEC_ITEM_NONE throws, and a
		// media without a duplex list gives CLSS_IVEC_ITEM_NONE.
		if( printCapabilityResponse == null ){
			throw new Exception();
		}
	
		if( ( printCapabilityResponse.sizeinfo == null ) || ( printCapabilityResponse.mediainfo == null ) ){
			throw new Exception();
		}
	
		if( ( papersize < 0 ) || ( media < 0 )){
			throw new Exception();
		}
	
		if( main_priority == CLSS_Define.CLSS_IVEC_DUPLEX_OFF ){
			return CLSS_Define.CLSS_IVEC_DUPLEX_OFF;
		}
	
		if( main_priority == CLSS_Define.CLSS_IVEC_ITEM_NONE ){
			throw new Exception();
		}
	
		// Lookups happen only after the early return, so a priority of CLSS_IVEC_DUPLEX_OFF never
		// needs the size or media to be present in the tables.
		int id_size = findSizeIndex( papersize );
		int id_media = findMediaIndex( media );
	
		if( printCapabilityResponse.mediainfo[id_media].duplexID == null ){
			return CLSS_Define.CLSS_IVEC_ITEM_NONE;
		}
	
		if( printCapabilityResponse.mediainfo[id_media].duplexID.length == 0 ){
			return CLSS_Define.CLSS_IVEC_ITEM_NONE;
		}
	
		// For example, a media list {off, X} with priority X returns X only if the size's duplex
		// width and length are both non-zero; otherwise it falls through to CLSS_IVEC_DUPLEX_OFF.
		for( int i = 0; i < printCapabilityResponse.mediainfo[id_media].duplexID.length; i++ ){
			if(	( printCapabilityResponse.mediainfo[id_media].duplexID[i] == main_priority ) &&
				( printCapabilityResponse.sizeinfo[id_size].duplexprintLength != 0 ) && (  printCapabilityResponse.sizeinfo[id_size].duplexprintWidth != 0 ) ){
				return main_priority;
			}
		}
	
		return CLSS_Define.CLSS_IVEC_DUPLEX_OFF;
	}

	/**
	 * Splits the device ID on ';' and returns the text after "TAG:" in the first field that starts
	 * with it. For example, "MDL:M1;CMD:A,B;" with tag "CMD" gives "A,B". Matching is
	 * case-sensitive and anchored at the start of each field. It returns null for a null argument
	 * or a missing field.
	 */
	private String extractParam( String devid, String tag )
	{
		if( ( devid == null ) || ( tag == null ) ){
			return null;
		}
	
		String param = null;
	
		String[] params = devid.split( ";" );
	
		// The colon is appended so a tag cannot match a longer tag that shares its prefix; for
		// example, "MDL" does not match a field "MDLX:...".
		tag = tag + ":";
	
		for( int i = 0; i < params.length; i++ ){
			if( params[i].startsWith( tag ) ){
				param = params[i].substring( tag.length() );
				break;
			}
		}

		return param;
	}

	/**
	 * Splits the extracted value on ',' and looks for an exact match. For example, "CMD:A,IVEC"
	 * contains "IVEC" but "CMD:IVECX" does not.
	 */
	private boolean containsParamValue( String devid, String tag, String data )
	{
		if( ( devid == null ) || ( tag == null ) || ( data == null ) ){
			return false;
		}

		String values = extractParam( devid, tag );
		
		if( values == null ) return false;
		
		String[] params = values.split( "," );
		
		boolean bret = false;
		
		for( int i = 0; i < params.length; i++ ){
			bret = params[i].equals( data );
			if( bret ) break;
		}

		return bret;
	}

	/**
	 * Returns the MDL field of the stored device ID, or null when either is absent.
	 */
	public String getModelName()
	{
		return extractParam( deviceId, "MDL" );
	}

	/**
	 * Checks the same five fields saveToPreferences requires; the configuration strings are not
	 * part of the check.
	 */
	public synchronized boolean isComplete()
	{
		if(	( ipAddress == null ) || ( macAddress == null ) || ( deviceId == null ) ||
			( printCapability == null ) || ( deviceCapability == null ) ){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * applyCapabilities runs first and recomputes every job setting from the printer's
	 * configuration, so earlier in-memory choices are replaced before saving. The two files are
	 * committed separately. An exception after the first commit leaves the identity saved without
	 * the settings and returns false, and the commit results themselves are ignored.
	 */
	public synchronized boolean saveToPreferences( Context context, int target )
	{
		if(	( ipAddress == null ) || ( macAddress == null ) || ( deviceId == null ) ||
			( printCapability == null ) || ( deviceCapability == null ) ){
			return false;
		}
	
		if( applyCapabilities( context, target ) == false ){
			return false;
		}

		boolean bret = false;
		try{
			SharedPreferences prefs;
			SharedPreferences.Editor editor;

			// A null context throws here, and the exception is swallowed by the catch, giving
			// false.
			prefs = context.getSharedPreferences( PREFS_PRINTER, Context.MODE_PRIVATE );
			editor = prefs.edit();

			editor.putString( KEY_IPV4, ipAddress );
			editor.putString( KEY_MAC, macAddress );
			editor.putString( KEY_DEVID, deviceId );
			editor.putString( KEY_CAP_PRINT, printCapability );
			editor.putString( KEY_CAP_DEVICE, deviceCapability );
			editor.putBoolean( KEY_REMOTE_UI, remoteUi[0] );
			editor.putString( KEY_PDR_ID, pdrId );
			editor.putString( KEY_HRI_ID, hriId );
			editor.putInt( KEY_PLI_AGREEMENT, pliAgreement );
			editor.putInt( KEY_FORMAT, format );
	
			editor.commit();
			
			prefs = null;
			// The target selects the documents file or the images file, as in
			// loadSettingsFromPreferences and saveSettings.
			if( target != 0 ){
				prefs = context.getSharedPreferences( PREFS_SETTING_DOC, Context.MODE_PRIVATE );
			} else {
				prefs = context.getSharedPreferences( PREFS_SETTING_IMG, Context.MODE_PRIVATE );
			}
			
			editor = prefs.edit();

			editor.putInt( KEY_PAPERSIZE, paperSize );
			editor.putInt( KEY_MEDIA, mediaType );
			editor.putInt( KEY_BORDER, border );
			editor.putInt( KEY_COLOR, colorMode );
			editor.putInt( KEY_DUPLEX, duplex );

			editor.commit();
	
			bret = true;
		}catch( Exception e ){}

		return bret;
	}

	/**
	 * Loads the identity and parses the capabilities first. If that fails, the method returns
	 * false before reading any setting. Settings read back are not checked against the capability
	 * tables.
	 */
	public synchronized boolean loadSettingsFromPreferences( Context context, int target )
	{
		boolean bret = false;
	
		try{
			if( loadFromPreferences( context ) == false ){
				return false;
			}

			SharedPreferences prefs = null;
			if( target != 0 ){
				prefs = context.getSharedPreferences( PREFS_SETTING_DOC, Context.MODE_PRIVATE );
			} else {
				prefs = context.getSharedPreferences( PREFS_SETTING_IMG, Context.MODE_PRIVATE );
			}

			paperSize = prefs.getInt( KEY_PAPERSIZE, CLSS_Define.CLSS_IVEC_ITEM_NONE );
			mediaType = prefs.getInt( KEY_MEDIA, CLSS_Define.CLSS_IVEC_ITEM_NONE );
			border = prefs.getInt( KEY_BORDER, CLSS_Define.CLSS_IVEC_ITEM_NONE );
			colorMode = prefs.getInt( KEY_COLOR, CLSS_Define.CLSS_IVEC_ITEM_NONE );
			duplex = prefs.getInt( KEY_DUPLEX, CLSS_Define.CLSS_IVEC_ITEM_NONE );

			// Success needs paper size, media and border stored; color and duplex may still be
			// CLSS_IVEC_ITEM_NONE.
			if( 
				( CLSS_Define.CLSS_IVEC_ITEM_NONE	!= paperSize	)&&
				( CLSS_Define.CLSS_IVEC_ITEM_NONE	!= mediaType	)&&
				( CLSS_Define.CLSS_IVEC_ITEM_NONE	!= border		)	){
				bret = true;
			}
	
		}catch( Exception e ){
			DebugLog.error( e.toString() );
		}

		return bret;
	}

	/**
	 * Fields are assigned before the null check, so a failed load still replaces the in-memory
	 * identity and strings with whatever was stored, including nulls. The result is that of
	 * parseCapabilities.
	 */
	public synchronized boolean loadFromPreferences( Context context )
	{
		boolean bret = false; 

		try{
			SharedPreferences prefs = context.getSharedPreferences( PREFS_PRINTER, Context.MODE_PRIVATE );

			ipAddress = prefs.getString( KEY_IPV4, null );
			macAddress = prefs.getString( KEY_MAC, null );
			deviceId = prefs.getString( KEY_DEVID, null );
			printCapability = prefs.getString( KEY_CAP_PRINT, null );
			deviceCapability = prefs.getString( KEY_CAP_DEVICE, null );
			remoteUi[0] = prefs.getBoolean( KEY_REMOTE_UI, false );
			pdrId = prefs.getString( KEY_PDR_ID, null );
			hriId = prefs.getString( KEY_HRI_ID, null );
			pliAgreement = prefs.getInt( KEY_PLI_AGREEMENT, CLSS_Define.CLSS_IVEC_ITEM_NONE );
			// A missing format reads as CLSS_FORMAT_JPEG. Only capabilities are parsed here;
			// configuration strings are never stored, so the parsed configuration is left as it
			// was.
			format = prefs.getInt( KEY_FORMAT, CLSS_Define.CLSS_FORMAT_JPEG );
			
			if(
				( ipAddress == null ) || ( macAddress == null ) || ( deviceId == null ) ||
				( printCapability == null ) || ( deviceCapability == null ) ){
				return false;
			}else{
				bret = parseCapabilities();
			}

		}catch( Exception e ){
			DebugLog.error( e.toString() );
		}

		return bret;
	}
	
	/**
	 * Store the given print settings for the target
	 * @param context
	 * @param target
	 * @param papersize
	 * @param media
	 * @param border
	 * @param color
	 * @param duplex
	 */
	public synchronized boolean saveSettings( Context context, int target, int papersize, int media, int border, int color, int duplex )
	{
		boolean bret = false;
		
		// The fields are updated before the write, so they keep the new values even when the write
		// throws and false is returned.
		paperSize = papersize;
		mediaType = media;
		this.border = border;
		colorMode = color;
		this.duplex = duplex;

		try{
			SharedPreferences prefs = null;
			if( target != 0 ){
				prefs = context.getSharedPreferences( PREFS_SETTING_DOC, Context.MODE_PRIVATE );
			} else {
				prefs = context.getSharedPreferences( PREFS_SETTING_IMG, Context.MODE_PRIVATE );
			}
			
			SharedPreferences.Editor editor = prefs.edit();

			// The fields above take every argument, CLSS_IVEC_ITEM_NONE included, but only set
			// values are written, so a CLSS_IVEC_ITEM_NONE argument leaves the stored key
			// unchanged.
			if( CLSS_Define.CLSS_IVEC_ITEM_NONE != papersize ){
				editor.putInt( KEY_PAPERSIZE, papersize );
			}

			if( CLSS_Define.CLSS_IVEC_ITEM_NONE != media ){
				editor.putInt( KEY_MEDIA, media );
			}
			
			if( CLSS_Define.CLSS_IVEC_ITEM_NONE != border ){
				editor.putInt( KEY_BORDER, border );
			}
			
			if( CLSS_Define.CLSS_IVEC_ITEM_NONE != color ){
				editor.putInt( KEY_COLOR, color );
			}
			
			if( CLSS_Define.CLSS_IVEC_ITEM_NONE != duplex ){
				editor.putInt( KEY_DUPLEX, duplex );
			}

			editor.commit();

			bret = true;
		}catch( Exception e ){}
		
		return bret;
	}

	/**
	 * Updates the in-memory address, then rewrites only KEY_IPV4 in PREFS_PRINTER. The other
	 * stored keys are left as they were.
	 */
	public synchronized boolean saveIpAddress( Context context, String ipv4 )
	{
		if( ipv4 == null ){
			return false;
		}
	

		this.setIpAddress( ipv4 );
		
		boolean bret = false;
		try{
			SharedPreferences prefs;
			SharedPreferences.Editor editor;

			prefs = context.getSharedPreferences( PREFS_PRINTER, Context.MODE_PRIVATE );
			editor = prefs.edit();

			editor.putString( KEY_IPV4, ipAddress );

			editor.commit();
	
			bret = true;
		}catch( Exception e ){}

		return bret;
	}
}
