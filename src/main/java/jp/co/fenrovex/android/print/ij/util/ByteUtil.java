package jp.co.fenrovex.android.print.ij.util;

import java.util.Arrays;

/**
 * Utility class of Byte array.
 * 
 */
public class ByteUtil {
	public ByteUtil() {
	}
	/**
	 * Compares specified number of bytes on the whole of the byte array. <br>
	 * If all bytes are the same value, it returns 0. <br>
	 * Otherwise returns the difference of the first differing bytes. <br>
	 * If the length of either of the byte array is not satisfied the size, an error (-1). 
	 * 
	 * @param a source of byte array
	 * @param b Target byte array
	 * @param size comparison byte number
	 * @return int The result of comparison
	 */
	public static int compareBytes(byte[] a, byte[] b, int size) {
		int ret = 0;
		// A size of 0 returns 0.
		if (a.length < size || b.length < size) {
			return -1;
		}
		for (int i = 0; i < size; i++) {
			// Signed byte difference: 0x7F versus 0x80 gives 127 - (-128) = 255. A result of -1
			// can also come from bytes differing by one, not only short arrays.
			if (0 != (ret = a[i] - b[i])) {
				break;
			}
		}
		return ret;
	}

	/**
	 * It is embedded in the whole character of the whole byte array. <br>
	 * 
	 * @param buf byte array
	 * @param c  character
	 */
	public static void fillBytes(byte[] buf, byte c) {
		Arrays.fill(buf, c);
	}

	/**
	 * It is embedded in the whole character of the specified interval of the byte array. <br>
	 * 
	 * @param buf byte array
	 * @param offset offset
	 * @param len Length of the section for the process
	 * @param c  character
	 */
	public static void fillRange(byte[] buf, int offset, int len, byte c) {
		// The end index offset + len is exclusive. A range outside buf throws
		// ArrayIndexOutOfBoundsException.
		Arrays.fill(buf, offset, offset + len, c);
	}
	
	public static int toUnsigned(byte b) {
		// Masking undoes sign extension: (byte) 0xF0 is -16 but yields 240.
		return b & 0xFF;
	}

	/**
	 * Reads 4 bytes of maximum integer in the little endian. <br>
	 * When not filled array or size, it returns -1. <br>
	 * 
	 * @param buf byte array
	 * @param offset  offset
	 * @param len  byte number
	 * @return int  converted int
	 */
	public static int readLittleEndianInt(byte[] buf, int offset, int len) {
		int iret = 0;
		if (len > 4) {
			return -1;
		}
		if (buf.length < offset + len) {
			return -1;
		}
		for (int i = 0; i < len; i++) {
			// Example: bytes 0x34 0x12 give 0x1234 = 4660. With len 4 and a top byte of 0x80 or
			// above the result is negative, and FF FF FF FF equals the -1 error value. len 0
			// returns 0.
			iret |= toUnsigned(buf[offset + i]) << (i * 8);
		}
		return iret;
	}

	/**
	 * Read a long of 8 bytes maximum in little endian. <br>
	 * When not filled array or size, it returns -1. <br>
	 * 
	 * @param buf byte array
	 * @param offset  offset
	 * @param len  byte number
	 * @return converted long
	 */
	public static long readLittleEndianLong(byte[] buf, int offset, int len) {
		long ret = 0L;
		if (len > 8) {
			return -1;
		}
		if (buf.length < offset + len) {
			return -1;
		}
		for (int i = 0; i < len; i++) {
			// The cast must come before the shift: an int shift uses only the low 5 bits of the
			// count, so byte 4 would land at bit 0.
			ret |= (long) toUnsigned(buf[offset + i]) << (i * 8);
		}
		return ret;
	}

	/**
	 * The Bcd of byte are considered as 10 and converted decimal. <br>
	 * 
	 * @param b byte
	 * @return converted value
	 */
	public static int bcdToDecimal(byte b) {
		int u = toUnsigned(b);
		// Example: 0x42 gives 4 * 10 + 2 = 42. Nibbles above 9 are not rejected: 0x1A gives 20.
		return (u / 16) * 10 + (u % 16);
	}

	/**
	 * The byte is converted into hexadecimal one. <br>
	 * 
	 * @param b byte
	 * @return converted value
	 */
	public static String toHexByte(byte b) {
		String ret = Integer.toHexString(toUnsigned(b)).toUpperCase();
		// Pads to two digits, e.g. 0x0A becomes "0A".
		if (ret.length() < 2) {
			ret = "0" + ret;
		}
		return ret;
	}

	/**
	 * Wait 100 ms.
	 */
	public static void sleepDefault() {
		sleep(100);
	}

	public static void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			DebugLog.error(e.toString());
			// The caller can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Display the hexadecimal value of the byte array in the specified number of bytes. <br>
	 * 
	 * @param	buf character string buff
	 * @param	len length of buff
	 * @return	Value converted into a hexadecimal value
	 */
	public static String toHexDump(byte[] buf, int len) {
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// Four bytes per line, each followed by a space. len must not exceed buf.length.
			if (i % 4 == 0 && i != 0) {
				sbuf.append("\n");
			}
			sbuf.append(ByteUtil.toHexByte(buf[i])
					+ " ");
		}
		return sbuf.toString();
	}
}
