/*
 * Wraps the platform's javax.crypto Cipher and MessageDigest behind one object that runs AES, RC4
 * or an MD5/SHA-2 hash, chosen by an integer id. setUp(id, key) builds a fresh inner device for
 * that id and hands it the key. transform and transformFinal then pass data through that device,
 * and setControlValue adjusts the AES settings. Ids ending in _CN build the device with concat
 * true, so transform feeds data piecewise and transformFinal closes the stream; otherwise each
 * transform call is a complete one-shot operation. Every method resets and then writes the shared
 * lastError field, which getLastError reports, and a byte[] result is null on failure.
 */
package jp.co.fenrovex.android.genie;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GenieCrypto {
    private static final String TAG = "GenieCrypto";

    /**
     * Algorithm ids accepted by setUp; each _CN id maps to the same device built with concat true,
     * e.g. GENIE_CRYPTO_SHA256_CN (38) gives a SHA-256 device whose transform only accumulates
     * input until transformFinal.
     */
    public static final int GENIE_CRYPTO_RC4 = 1;
    public static final int GENIE_CRYPTO_RC4_CN = 2;
    public static final int GENIE_CRYPTO_AES = 16;
    public static final int GENIE_CRYPTO_AES_CN = 17;
    public static final int GENIE_CRYPTO_SHA256 = 37;
    public static final int GENIE_CRYPTO_SHA256_CN = 38;
    public static final int GENIE_CRYPTO_SHA384 = 39;
    public static final int GENIE_CRYPTO_SHA384_CN = 40;
    public static final int GENIE_CRYPTO_SHA512 = 41;
    public static final int GENIE_CRYPTO_SHA512_CN = 42;
    public static final int GENIE_CRYPTO_MD5 = 48;
    public static final int GENIE_CRYPTO_MD5_CN = 49;
    
    public static final int GENIE_CRYPTO_SUCCESS = 0;
    /**
     * Every error code has the top bit set, so as a Java int it is negative, while
     * GENIE_CRYPTO_SUCCESS is 0.
     */
    public static final int GENIE_CRYPTO_ERROR_NOTINITIALIZED = 0x80000001;
	public static final int GENIE_CRYPTO_ERROR_INVALIDARGUMENT = 0x80000002;
	public static final int GENIE_CRYPTO_ERROR_INVALIDMETHOD = 0x80000003;
	public static final int GENIE_CRYPTO_ERROR_NOSUCHALGORITHM = 0x80000010;
	public static final int GENIE_CRYPTO_ERROR_NOSUCHPADDING = 0x80000020;
	public static final int GENIE_CRYPTO_ERROR_INVALIDKEY = 0x80000030;
	public static final int GENIE_CRYPTO_ERROR_SHORTBUFFER = 0x80000040;
	public static final int GENIE_CRYPTO_ERROR_INVALIDSIZE = 0x80000050;
	public static final int GENIE_CRYPTO_ERROR_INVALIDPADDING = 0x80000060;

	/**
	 * Control ids for setControlValue; only the AES device acts on them, reading the setting from
	 * value[0], except for the initial vector, which is the whole array.
	 */
	public static final int GENIE_CRYPTO_CTL_ALGTYPE = 0x00000000;
	public static final int GENIE_CRYPTO_CTL_PADDINGTYPE = 0x00000002;
	public static final int GENIE_CRYPTO_CTL_INITIALVECTOR = 0x00000003;
	public static final int GENIE_CRYPTO_CTL_AESMODE = 0x00000005;

	/**
	 * Values carried in value[0] for the ALGTYPE, PADDINGTYPE and AESMODE controls respectively.
	 */
	public static final int GENIE_CRYPTO_TYPE_ENCRYPT = 1;
	public static final int GENIE_CRYPTO_TYPE_DECRYPT = 2;

	public static final int GENIE_CRYPTO_PADDING_ZERO = 0;
	public static final int GENIE_CRYPTO_PADDING_PKCS5 = 1;

	public static final int GENIE_CRYPTO_AESMODE_ECB = 5;

	/**
	 * Shared by the outer object and every device: the devices are non-static inner classes, so
	 * their writes land here and the outer transform can return the device result without copying
	 * an error code.
	 */
	int lastError = GENIE_CRYPTO_SUCCESS;
	/**
	 * Current device; replaced on each setUp and null after an unknown id, which makes the other
	 * methods report NOTINITIALIZED.
	 */
	ICryptoDevice device;

	/**
	 * AES device whose Cipher is built lazily: settings collected through setControlValue only
	 * take effect when transform next finds running false.
	 */
	class CryptoDeviceAES implements ICryptoDevice {
		private Cipher cipher = null;
		private Boolean concat = false;
		private final static String algorithm = "AES";
		private final static int AES_BLOCK_SIZE = 16;
		/**
		 * Defaults until setControlValue changes them: decrypt, CBC, ZeroBytePadding, and an IV of
		 * sixteen zero bytes, as Java fills a new array.
		 */
		private int opmode = Cipher.DECRYPT_MODE;
		private String strMode = "CBC";
		private String strPadding = "ZeroBytePadding";
		private byte[] key = null;
		private byte[] initialVector = new byte[AES_BLOCK_SIZE];
		/**
		 * Cleared by setControlValue so that the next transform rebuilds and reinitialises the
		 * cipher with the new settings.
		 */
		private Boolean running = false;
		
		CryptoDeviceAES(Boolean concat) {
			this.concat = concat;
		}	
    	/**
    	 * Only stores the key reference; no cipher exists until transform, so a key the provider
    	 * rejects shows up there as INVALIDKEY.
    	 */
    	public int setUp(byte[] key) {
    		lastError = GENIE_CRYPTO_SUCCESS;
    		
    		if (key == null || key.length == 0) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
	    		return lastError;    			
    		}
    		
    		this.key = key;
    		return lastError;
    	}
    	public byte[] transform(byte[] inputBuffer) {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	try {
	    		// With concat false, doFinal leaves the Cipher ready for another message under the
	    		// same key and IV, so running stays true and later calls skip this block.
	    		if (!running) {
	        		cipher = Cipher.getInstance(String.format("%s/%s/%s", algorithm, strMode, strPadding));
	        		Log.v(TAG, String.format("Cipher.getInstance(%s/%s/%s)", algorithm, strMode, strPadding));
	        		// running is set before init, so if init throws, later calls skip
	        		// initialisation and reach update or doFinal on an uninitialised cipher, which
	        		// the IllegalStateException branch maps to NOTINITIALIZED; a setControlValue
	        		// call clears the flag again.
	        		running = true;
	        		
	        		// 鍵を設定
	    			SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);
	    			
	            	// 初期化
	    			IvParameterSpec ivParam = new IvParameterSpec(initialVector);
	    			// ECB uses no IV, so the cipher is initialised with the key alone.
	    			if (strMode.equals("ECB")) {
	    				cipher.init(opmode, secretKey);
	    			} else {
	    				cipher.init(opmode, secretKey, ivParam);
	    			}
	    		}

	    		// In concat mode update may return null or fewer bytes than it was given when the
	    		// input is not a whole number of blocks; when encrypting, 20 bytes in gives 16 out
	    		// and 4 are held until the next call or transformFinal.
	    		if (concat) {
	    			outputBuffer = cipher.update(inputBuffer);
	    		} else {
	    			outputBuffer = cipher.doFinal(inputBuffer);
	    		}
	    	} catch (java.lang.IllegalStateException e) {
	    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	    	} catch (javax.crypto.IllegalBlockSizeException e) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDSIZE;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	    	} catch (javax.crypto.BadPaddingException e) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDPADDING;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	    	    
	    	} catch (InvalidKeyException e) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDKEY;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	        } catch (InvalidAlgorithmParameterException e) {
	        	lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	        } catch (NoSuchAlgorithmException e) {
	        	lastError = GENIE_CRYPTO_ERROR_NOSUCHALGORITHM;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	        } catch (NoSuchPaddingException e) {
	        	lastError = GENIE_CRYPTO_ERROR_NOSUCHPADDING;
	    		outputBuffer = null;
	    	    Log.e(TAG, e.getMessage(), e);
	        }
	    	return outputBuffer;
		}
		/**
		 * Ends a concat stream by flushing any held bytes through doFinal with padding applied;
		 * one-shot devices get INVALIDMETHOD because their transform already finished each
		 * message.
		 */
		public byte[] transformFinal() {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	if (cipher == null) {
	    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
	    	} else {
		    	if (!concat) {
		    		lastError = GENIE_CRYPTO_ERROR_INVALIDMETHOD;
		    	} else {
			    	try {
			    		outputBuffer = cipher.doFinal();
			    	} catch (java.lang.IllegalStateException e) {
			    		// transform's init failed, so the cipher was never initialized.
			    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
			    		outputBuffer = null;
			    	    Log.e(TAG, e.getMessage(), e);
			    	} catch (javax.crypto.IllegalBlockSizeException e) {
			    		lastError = GENIE_CRYPTO_ERROR_INVALIDSIZE;
			    		outputBuffer = null;
			    	    Log.e(TAG, e.getMessage(), e);
			    	} catch (javax.crypto.BadPaddingException e) {
			    		lastError = GENIE_CRYPTO_ERROR_INVALIDPADDING;
			    		outputBuffer = null;
			    	    Log.e(TAG, e.getMessage(), e);
			    	}
		    	}
	    	}
	    	return outputBuffer;
		}
		/**
		 * Requires setUp to have stored a key first. Every call that passes the null checks clears
		 * running, including an unknown id or a rejected value, so the next transform starts a new
		 * cipher; an unknown id returns SUCCESS with nothing changed.
		 */
		public int setControlValue(int id, byte[] value) {
			int controlerror = GENIE_CRYPTO_SUCCESS;
    	    int opmode;
    		lastError = GENIE_CRYPTO_SUCCESS;
    		
    		if (key == null) {
	    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;    			
	    		return lastError;
    		}
    		
    		if (value == null || value.length == 0) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
	    		return lastError;
    		}
    		
    		running = false;
    		
    		switch(id) {
    		case GENIE_CRYPTO_CTL_ALGTYPE:
    			// value[0] is a signed byte widened to int, e.g. {1} selects ENCRYPT_MODE and {2}
    			// DECRYPT_MODE; any other value leaves the mode as it was and returns
    			// INVALIDARGUMENT.
    			opmode = value[0];
    			switch(opmode) {
    			case GENIE_CRYPTO_TYPE_ENCRYPT:
    				this.opmode = Cipher.ENCRYPT_MODE;
    				break;
    			case GENIE_CRYPTO_TYPE_DECRYPT:
    				this.opmode = Cipher.DECRYPT_MODE;
    				break;
    			default:
    				controlerror = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    				break;
    			}
    			break;
    		case GENIE_CRYPTO_CTL_AESMODE:
    			opmode = value[0];
    			switch(opmode) {
    			// Only ECB is accepted here; other values return INVALIDARGUMENT and keep the
    			// current mode.
    			case GENIE_CRYPTO_AESMODE_ECB:
    				strMode = "ECB";
    				break;
    			default:
    				controlerror = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    				break;
    			}
    			break;
    		case GENIE_CRYPTO_CTL_PADDINGTYPE:
    			opmode = value[0];
    			switch(opmode) {
    			case GENIE_CRYPTO_PADDING_ZERO:
    				strPadding = "ZeroBytePadding";
    				break;
    			case GENIE_CRYPTO_PADDING_PKCS5:
    				strPadding = "PKCS5Padding";
    				break;
    			default:
    				controlerror = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    				break;
    			}
    			break;
    		case GENIE_CRYPTO_CTL_INITIALVECTOR:
    			// The IV must be exactly one block. The caller's array itself is kept, not a copy,
    			// so changing it before the next transform changes the IV used.
    			if( value.length != AES_BLOCK_SIZE){
    				controlerror = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    			}else{
    				initialVector=value;
    			}
    			break;
    		default:
    			break;
    		}
    		
    		// controlerror carries a rejection out of the nested switches, so a single exit sets
    		// lastError.
    		if (controlerror != GENIE_CRYPTO_SUCCESS) {
    			lastError = controlerror;
    		}
    		
    		return lastError;
		}
	}
	
	/**
	 * Hash device: the key is ignored, and setUp only obtains the MessageDigest for the name the
	 * subclass's getAlgorithm returns.
	 */
	abstract class CryptoDeviceHash implements ICryptoDevice {
		private MessageDigest md = null;
		private Boolean concat = false;

		abstract protected String getAlgorithm();
		
		CryptoDeviceHash(Boolean concat) {
			this.concat = concat;
		}	
    	public int setUp(byte[] key) {
    		lastError = GENIE_CRYPTO_SUCCESS;
    		try {
				md = MessageDigest.getInstance(getAlgorithm());
			} catch (NoSuchAlgorithmException e) {
				lastError = GENIE_CRYPTO_ERROR_NOSUCHALGORITHM;				
	    	    Log.e(TAG, e.getMessage(), e);
			}

    		return lastError;
    	}
    	public byte[] transform(byte[] inputBuffer) {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	if (md == null) {
	    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
	    	} else {
		    	// In concat mode input is only absorbed, and null is returned with SUCCESS; the
		    	// digest comes from transformFinal.
		    	if (concat) {
		    		md.update(inputBuffer);
		    	} else {
		    		outputBuffer = md.digest(inputBuffer);
		    	}
	    	}
	    	return outputBuffer;
		}
		public byte[] transformFinal() {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	// digest() also resets md, so the same device can start a new hash; for a one-shot
	    	// device this returns the hash of empty input.
	    	outputBuffer = md.digest();
	    	return outputBuffer;
		}
		public int setControlValue(int id, byte[] value) {
    		// Hashes take no settings, so every control id is refused.
    		lastError = GENIE_CRYPTO_ERROR_INVALIDMETHOD;
			return lastError;
		}
	}
	class CryptoDeviceMD5 extends CryptoDeviceHash {
		CryptoDeviceMD5(Boolean concat) {
			super(concat);
		}	
		@Override
		protected String getAlgorithm() {
			return "MD5";
		}
    }
	
	class CryptoDeviceSHA256 extends CryptoDeviceHash {
		CryptoDeviceSHA256(Boolean concat) {
			super(concat);
		}	
		@Override
		protected String getAlgorithm() {
			return "SHA-256";
		}
    }
	class CryptoDeviceSHA384 extends CryptoDeviceHash {
		CryptoDeviceSHA384(Boolean concat) {
			super(concat);
		}	
		@Override
		protected String getAlgorithm() {
			return "SHA-384";
		}
    }

	class CryptoDeviceSHA512 extends CryptoDeviceHash {
		CryptoDeviceSHA512(Boolean concat) {
			super(concat);
		}	
		@Override
		protected String getAlgorithm() {
			return "SHA-512";
		}
    }

    /**
     * RC4 stream device: unlike AES, setUp creates and initialises the cipher immediately, and
     * there are no settings to change.
     */
    class CryptoDeviceRC4 implements ICryptoDevice {
    	private Cipher cipher = null;
    	private Boolean concat = false;
    	private final static String algorithm = "ARC4";

    	CryptoDeviceRC4(Boolean concat) {
    		this.concat = concat;
    	}
    	public int setUp(byte[] key) {
	    	// Each exception is recorded in error, so lastError is written once at the end
	    	// whichever step failed.
	    	int error = GENIE_CRYPTO_SUCCESS;
    		lastError = GENIE_CRYPTO_SUCCESS;
    		
    		if (key == null || key.length == 0) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
	    		return lastError;    			
    		}
    			
    		/* 暗号／復号の生成 */
    		try {
	    		// getInstance and init both run here. A failed getInstance leaves cipher null,
	    		// which transform reports as NOTINITIALIZED, while a failed init leaves it
	    		// uninitialised for the IllegalStateException branches.
	    		cipher = Cipher.getInstance(algorithm);    			
	    		
        		/* 鍵の設定 */
    			SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);

            	/* 初期化 */
    			cipher.init(Cipher.DECRYPT_MODE, secretKey);
            } catch (NoSuchAlgorithmException e) {
            	error = GENIE_CRYPTO_ERROR_NOSUCHALGORITHM;
        	    Log.e(TAG, e.getMessage(), e);
            } catch (NoSuchPaddingException e) {
            	error = GENIE_CRYPTO_ERROR_NOSUCHPADDING;
        	    Log.e(TAG, e.getMessage(), e);
            } catch (InvalidKeyException e) {
            	error = GENIE_CRYPTO_ERROR_INVALIDKEY;
        	    Log.e(TAG, e.getMessage(), e);
            }
            lastError = error; 
            return lastError;
    	}
    	public byte[] transform(byte[] inputBuffer) {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	if (cipher == null) {
	    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
	    	} else {
		    	try {
		    		// As with AES, concat selects update for a running stream and doFinal for a
		    		// complete message; RC4 is a stream cipher, so the output length matches the
		    		// input.
		    		if (concat) {
		    			outputBuffer = cipher.update(inputBuffer);
		    		} else {
		    			outputBuffer = cipher.doFinal(inputBuffer);
		    		}
		    	} catch (java.lang.IllegalStateException e) {
		    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	} catch (javax.crypto.IllegalBlockSizeException e) {
		    		lastError = GENIE_CRYPTO_ERROR_INVALIDSIZE;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	} catch (javax.crypto.BadPaddingException e) {
		    		lastError = GENIE_CRYPTO_ERROR_INVALIDPADDING;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	}
	    	}
	    	return outputBuffer;
    	}
    	public byte[] transformFinal() {
    		lastError = GENIE_CRYPTO_SUCCESS;
	    	byte[] outputBuffer = null;
	    	
	    	if (!concat) {
	    		lastError = GENIE_CRYPTO_ERROR_INVALIDMETHOD;
	    	} else {
		    	try {
		    		outputBuffer = cipher.doFinal();
		    	} catch (java.lang.IllegalStateException e) {
		    		// setUp's init failed, so the cipher was never initialized.
		    		lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	} catch (javax.crypto.IllegalBlockSizeException e) {
		    		lastError = GENIE_CRYPTO_ERROR_INVALIDSIZE;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	} catch (javax.crypto.BadPaddingException e) {
		    		lastError = GENIE_CRYPTO_ERROR_INVALIDPADDING;
		    		outputBuffer = null;
		    	    Log.e(TAG, e.getMessage(), e);
		    	}
	    	}
	    	return outputBuffer;
    	}
    	public int setControlValue(int id, byte[] value) {
    		// Accepts and ignores every control id.
    		lastError = GENIE_CRYPTO_SUCCESS; 
    		return lastError;
    	}
    }
    
    /**
     * Contract each device fulfils; the outer methods only check that a device exists and, for
     * transform, that the input is non-empty before delegating.
     */
    interface ICryptoDevice {
    	public int setUp(byte[] key);
    	public byte[] transform(byte[] inputBuffer);
    	public byte[] transformFinal();
    	public int setControlValue(int id, byte[] value);
    }

    public GenieCrypto() {
	}
    
    public int getLastError() {
    	return lastError;
    }
    /**
     * Each call discards the previous device and all its state; e.g. setUp(GENIE_CRYPTO_AES_CN,
     * key) builds a concat AES device and returns that device's setUp result.
     */
    public int setUp(int id, byte[] key) {
    	lastError = GENIE_CRYPTO_SUCCESS;
    	
    	/* 暗号／復号デバイスの生成 */
    	switch(id) {
    	case GENIE_CRYPTO_RC4:
    		device = new CryptoDeviceRC4(false);
    		break;
    	case GENIE_CRYPTO_RC4_CN:
    		device = new CryptoDeviceRC4(true);
    		break;
    	case GENIE_CRYPTO_MD5:
    		device = new CryptoDeviceMD5(false);
    		break;
    	case GENIE_CRYPTO_MD5_CN:
    		device = new CryptoDeviceMD5(true);
    		break;
    	case GENIE_CRYPTO_SHA256:
    		device = new CryptoDeviceSHA256(false);
    		break;
    	case GENIE_CRYPTO_SHA256_CN:
    		device = new CryptoDeviceSHA256(true);
    		break;
    	case GENIE_CRYPTO_SHA384:
    		device = new CryptoDeviceSHA384(false);
    		break;
    	case GENIE_CRYPTO_SHA384_CN:
    		device = new CryptoDeviceSHA384(true);
    		break;
    	case GENIE_CRYPTO_SHA512:
    		device = new CryptoDeviceSHA512(false);
    		break;
    	case GENIE_CRYPTO_SHA512_CN:
    		device = new CryptoDeviceSHA512(true);
    		break;
    	case GENIE_CRYPTO_AES:
    		device = new CryptoDeviceAES(false);
    		break;
    	case GENIE_CRYPTO_AES_CN:
    		device = new CryptoDeviceAES(true);
    		break;
    	default:
    		device = null;
    		lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    		break;
    	}
    	
    	if (device != null) {
    		lastError = device.setUp(key);
    	}
    	return lastError;
    }
    public byte[] transform(byte[] inputBuffer) {
    	lastError = GENIE_CRYPTO_SUCCESS;

    	if (device == null) {
	    	lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
    		return null;    		
    	}
    	
    	// Empty input is rejected here, so devices never receive null or zero-length buffers
    	// through this path.
    	if (inputBuffer == null || inputBuffer.length == 0) {
    		lastError = GENIE_CRYPTO_ERROR_INVALIDARGUMENT;
    		return null; 
    	}
    	
    	return device.transform(inputBuffer); 
    }
    public byte[] transformFinal() {
    	lastError = GENIE_CRYPTO_SUCCESS;

    	if (device == null) {
	    	lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
    		return null;    		
    	}
    	
    	// Takes no input to check; the device decides whether the call is allowed in its mode.
    	return device.transformFinal(); 
    }
    public int setControlValue(int id, byte[] value) {
    	lastError = GENIE_CRYPTO_SUCCESS;

    	if (device == null) {
	    	lastError = GENIE_CRYPTO_ERROR_NOTINITIALIZED;
    		return lastError;    		
    	}
    	
    	// Control settings must come after setUp, because setUp replaces the device and resets its
    	// settings to the defaults.
    	return device.setControlValue(id, value); 
    }
}
