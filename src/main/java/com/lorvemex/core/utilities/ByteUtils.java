/*
 * Packs values into fixed-width binary fields: UTF-8 strings padded with zero bytes or truncated,
 * packed BCD digits, big- and little-endian integers, plus unsigned byte-array comparison. Writers
 * that target a byte array return without writing when offset plus length exceeds the array, and
 * array readers clamp to the array or return 0. Stream readers of strings swallow IOException and
 * return whatever was read so far. BaseZipUtil uses writeInt and readInt for its four-byte length
 * prefix.
 */
package com.lorvemex.core.utilities;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ByteUtils {
	
	/* String Utilities */

	/** 
	**
	 * Converts String to byte[] encoded in UTF-8
	 *
	 * @param 	str String to convert
	 * @param	length size of return byte array
	 */

	public static byte[] stringToBytes(String str, int length) {
		byte[] b;
		// A null string becomes an all-zero field of the requested length.
		byte[] baStr = str != null ? str.getBytes(StandardCharsets.UTF_8) : new byte[0];
		// An exact fit returns the encoded array itself; otherwise the bytes are copied into a
		// zero-filled array, truncated when longer than length.
		if (baStr.length == length) {
			b = baStr;
		} else {
			b = new byte[length];
			System.arraycopy(baStr, 0, b, 0, baStr.length < length ? baStr.length : length);
		}
		return b;
	}

	/** 
	**
	 * Writes String to byte[] at offset encoded in UTF-8
	 *
	 * @param 	b array to write string to
	 * @param	offset within byte array to write
	 * @param	str String to convert
	 * @param	length maximum length of written string
	 */

	public static void writeString(byte[] b, int offset, String str, int length) {
		// The field must fit entirely in b, or nothing is written.
		if((offset + length) > b.length) {
			return;
		}
		// First encode the string as UTF-8 bytes to get actual byte length
		byte[] baStr = str != null ? str.getBytes(StandardCharsets.UTF_8) : new byte[0];
		
		// Use the actual byte length, not the character length
		if (baStr.length < length) {
			// Copy the encoded bytes
			System.arraycopy(baStr, 0, b, offset, baStr.length);
			// Pad remaining bytes with null
			for (int i = baStr.length; i < length; i++) {
				// Zero padding keeps the field exactly length bytes, so later fields stay at fixed
				// offsets.
				b[offset + i] = (byte)0x00;
			}
		} else {
			// Truncate if necessary
			System.arraycopy(baStr, 0, b, offset, length);
		}
	}

	/** 
	**
	 * Writes String to OutputStream encoded in UTF-8
	 *
	 * @param 	str String to convert
	 * @param	length maximum length of written string
	 */

	public static void writeString(OutputStream out, String str, int length) throws IOException {
		// First encode the string as UTF-8 bytes to get actual byte length
		byte[] baStr = str != null ? str.getBytes(StandardCharsets.UTF_8) : new byte[0];

		// Use the actual byte length, not the character length
		if (baStr.length < length) {
			// Write the encoded bytes
			out.write(baStr, 0, baStr.length);
			// Example: "ab" with length 4 writes 0x61 0x62 0x00 0x00.
			for (int i = baStr.length; i < length; i++) {
				out.write(0x00);
			}
		} else {
			// Truncate if necessary
			out.write(baStr, 0, length);
		}
	}

	/** 
	**
	 * Writes String to OutputStream encoded in UTF-8
	 *
	 * @param 	str String to convert
	 */

	public static void writeString(OutputStream out, String str) throws IOException {
		// Writes no length prefix or terminator, and nothing at all for null.
		if(str != null) {
			byte[] baStr = str.getBytes(StandardCharsets.UTF_8);
			out.write(baStr, 0, baStr.length);
		}
	}

	/* BCD String Utilities */
	 
	public static byte[] stringToBCDBytes(String str, int length) {
		byte[] b = new byte[length];
		
		// Left-pads with '0' to two digits per byte; a longer string uses only its first length*2
		// characters.
		if(str == null) {
			str = StringUtils.fill('0', length * 2);
		} else if (str.length() < (length * 2)){
			str = StringUtils.fill('0', (length * 2) - str.length()) + str;
		}
		
		for(int i = 0, j = 0; i < length; i++, j += 2) {
			// Each character's low four bits become a nybble, so "123" with length 2 becomes
			// "0123" and then 0x01 0x23.
			b[i] = (byte)(((str.charAt(j) & 0x0f) << 4) | (str.charAt(j+1) & 0x0f));
		}
		
		return b;
	}

	public static void writeBCDString(byte[] b, int offset, String str, int length) {
		// Same packing as stringToBCDBytes, written in place after the bounds check.
		if((offset + length) > b.length) {
			return;
		}
		
		if(str == null) {
			str = StringUtils.fill('0', length * 2);
		} else if (str.length() < (length * 2)){
			str = StringUtils.fill('0', (length * 2) - str.length()) + str;
		}
		
		for(int i = 0, j = 0; i < length; i++, j += 2) {
			b[offset + i] = (byte)(((str.charAt(j) & 0x0f) << 4) | (str.charAt(j+1) & 0x0f));
		}
	}

	public static void writeBCDString(OutputStream out, String str, int length) throws IOException {
		out.write(stringToBCDBytes(str, length), 0, length);
	}

	public static byte[] longToBCDBytes(long value, int length) {
		byte[] b = new byte[length];
		
		// Fills from the last byte backward, two decimal digits per byte; the loop stops once
		// value reaches 0, leaving leading bytes zero.
		for(int i = length - 1; value != 0 && i >= 0; i--, value /= 10) {
			b[i] = (byte)(value % 10);
			// The low digit goes in the low nybble, then the next digit in the high one: 1234 with
			// length 3 gives 0x00 0x12 0x34.
			value /= 10;
			b[i] |= (byte)((value % 10) << 4);
		}
		
		return b;
	}

	public static void longToBCDBytes(byte[] b, int offset, long value, int length) {
		if((offset + length) > b.length) {
			return;
		}
		
		for(int i = length - 1; value != 0 && i >= 0; i--, value /= 10) {
			b[offset + i] = (byte)(value % 10);
			value /= 10;
			b[offset + i] |= (byte)((value % 10) << 4);
		}
	}
	
	public static void writeBCDValue(OutputStream out, long value, int length) throws IOException {
		out.write(longToBCDBytes(value, length), 0, length);
	}

	/**
	 * Each byte becomes the char with the same code 0-255, with no charset decoding.
	 */
	public static String readString(InputStream in, int maxLength) {
		StringBuilder buf = new StringBuilder();
		try {
			int b;
			while(buf.length() < maxLength) {
				b = in.read();
				if(b == -1) { break; }
				buf.append((char)b);
			}
		} catch(IOException e) {
			// ignore - string is terminated
		}
		return buf.toString();
	}
	
	public static String readString(InputStream in, int maxLength, int terminator) {
		StringBuilder buf = new StringBuilder();
		try {
			int b = -1;
			while(buf.length() < maxLength) {
				b = in.read();
				// The terminator byte is consumed but not appended.
				if (b == -1 || b == terminator) {
					break;
				}
				buf.append((char)b);
			}
			// When the loop filled maxLength characters, one more byte is read and discarded.
			if(buf.length() == maxLength) {
				b = in.read();
			}
		} catch(IOException e) {
			// ignore - string is terminated
		}
		return buf.toString();
	}
	
	public static String readStringFixed(InputStream in, int maxLength, int terminator) {
		StringBuilder buf = new StringBuilder();
		try {
			while(buf.length() < maxLength) {
				int b = in.read();
				if (b == -1 || b == terminator) {
					// A terminator consumes buf.length()+1 bytes, and the skip asks for maxLength
					// - buf.length() more, so maxLength+1 bytes in total when the skip is
					// complete.
					if(b == terminator) in.skip(maxLength - buf.length());
					break;
				}
				buf.append((char)b);
			}
		} catch(IOException e) {
			// ignore - string is terminated
		}
		return buf.toString();
	}

	public static String readString(byte[] b, int offset, int maxLength, int terminator) {
		int ix;
		
		// An offset beyond the array yields an empty string.
		if(offset > b.length) { offset = b.length; }
		int end = offset + maxLength;
		if(end > b.length) { end = b.length; }
		
		for(ix = offset; ix < end; ix++) {
			if((b[ix] & 0xff) == terminator) break;
		}
		
		// Decodes with the platform default charset.
		return new String(b, offset, ix - offset);
	}
	
	public static String readString(byte[] b, int offset, int length) {
		// Offset and length are clamped to the array, so overrun returns a shorter or empty
		// string.
		if(offset > b.length) {
			offset = b.length;
			length = 0;
		} else if((offset + length) > b.length) {
			length = b.length - offset;
		}
		
		return new String(b, offset, length);
	}
	
	public static String bcdToString(byte[] b, int offset, int bcdLength) {
		StringBuilder buf = new StringBuilder();
		int i;
		
		int end = offset + bcdLength;
		if(end > b.length) { end = b.length; }
		
		for(i = offset; i < end; i++) {
			int nybble = (b[i] & 0xf0) >>> 4;
			// A 0xF nybble ends the digits, so 0x12 0x3F gives "123".
			if(nybble == 0x0f) { break; }
			// Adding 0x30 maps nybbles 0-9 to '0'-'9'.
			buf.append((char)(nybble + 0x30));
			nybble = (b[i] & 0x0f);
			if(nybble == 0x0f) { break; }
			buf.append((char)(nybble + 0x30));
		}
		
		return buf.toString();
	}
	
	public static String readBCDString(InputStream in, int bcdLength) {
		StringBuilder buf = new StringBuilder();
		boolean terminated = false;
		try {
			for(int i = 0; i < bcdLength; i++) {
				int b = in.read();
				if(b == -1) { break; }
				// After a 0xF nybble, the remaining bytes are still read so the stream advances by
				// the whole bcdLength field.
				if (!terminated) {
					int nybble = (b & 0xf0) >>> 4;
					if(nybble == 0x0f) { terminated = true; } else {
						buf.append((char)(nybble + 0x30));
						nybble = (b & 0x0f);
						if(nybble == 0x0f) {
							terminated = true;
						} else {
							buf.append((char)(nybble + 0x30));
						}
					}
				}
			}
		} catch(IOException e) {
			// ignore - string is terminated
		}
		return buf.toString();
	}
	
	public static long bcdToLong(byte[] b, int offset, int bcdLength) {
		long value = 0L;
		
		// No 0xF handling here: every nybble is a digit, so 0x01 0x23 gives 123.
		if(offset < b.length) {
			int end = offset + bcdLength;
			if(end > b.length) { end = b.length; }
		
			for(int i = offset; i < end; i++) {
				value *= 10;
				value += (long)((b[i] & 0xf0) >>> 4);
				value *= 10;
				value += (long)(b[i] & 0x0f);
			}
		}
		
		return value;
	}
	
	public static int readShort(byte[] b, int offset) {
		int ret;
		// Out-of-range offsets give 0 rather than an exception; the result is unsigned, 0 to
		// 65535.
		if (offset < 0 || offset + 1 >= b.length) {
			ret = 0;
		} else {
			// Big-endian: 0x12 0x34 gives 0x1234.
			ret = ((b[offset]&0xff)<<8) + (b[offset+1]&0xff);
		}
		return ret;
	}
	public static void writeShort(byte[] b, int offset, int value) {
		if((offset + 2) > b.length) {
			return;
		}
		b[offset]   = (byte)((value>>>8)&0xff);
		b[offset+1] = (byte)((value>>>0)&0xff);
	}
	
	public static int readInt(byte[] b, int offset) {
		int ret;
		// Needs four bytes from offset; otherwise returns 0.
		if(offset < 0 || offset + 3 >= b.length) {
			ret = 0;
		} else {
			ret = ((b[offset]&0xff)<<24) + ((b[offset+1]&0xff)<<16) + ((b[offset+2]&0xff)<<8) + ((b[offset+3]&0xff)<<0);
		}
		return ret;
	}

	public static void writeInt(byte[] b, int offset, int value) {
		if((offset + 4) > b.length) {
			return;
		}
		
		// Stores the lowest byte last, so 258 is written as 0x00 0x00 0x01 0x02.
		b[offset + 3] = (byte)(value & 0xff );
		value >>>= 8;
		b[offset + 2] = (byte)(value & 0xff);
		value >>>= 8;
		b[offset + 1] = (byte)(value & 0xff);
		value >>>= 8;
		b[offset] = (byte)(value & 0xff);
	}
	
	public static void writeInt(OutputStream out, int value) throws IOException {
		out.write((value>>>24) & 0xff);
		out.write((value>>>16) & 0xff);
		out.write((value>>>8) & 0xff);
		out.write(value & 0xff);
	}
	
	public static void writeBinary(byte[] b, int offset, long value, int length) throws IOException {
		if (b == null || (offset + length) > b.length) {
			return;
		}
		
		// Writes the low length bytes big-endian; lengths above 8 get leading zero bytes.
		for(int i = length - 1; i >= 0; i--) {
			b[offset + i] = (byte)(value & 0xff);
			value >>>= 8;
		}
	}

	public static void writeBinary(OutputStream out, long value, int length) throws IOException {
		byte[] b;
		
		// A length of 4 takes the writeInt path, which gives the same bytes as the buffer path.
		if(length == 4) {
			writeInt(out, (int)value);
		} else {
			b = new byte[length];
			writeBinary(b, 0, value, length);
			out.write(b);
		}
	}
	
	public static void writeHexString(OutputStream out, String str, int length) throws IOException {
		out.write(StringUtils.hexStringToByteArray(str, length));
	}

	public static int readShortLE(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        // read returns -1 at end of stream, so an OR of the results is negative if either byte is
        // missing.
        if ((ch1 | ch2) < 0) {
        	throw new EOFException();
        }
        // Little-endian: 0x34 then 0x12 gives 0x1234.
        return ((ch2 << 8) + (ch1 << 0));
	}
	
	public static int readIntLE(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
        	throw new EOFException();
        }
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
	}

	public static void writeShortLE(OutputStream out, int value) throws IOException {
		out.write(value & 0xFF);
		out.write((value >>> 8) & 0xFF);
	}
	
	public static void writeIntLE(OutputStream out, int value) throws IOException {
		out.write(value & 0xFF);
		out.write((value >>> 8) & 0xFF);
		out.write((value >>> 16) & 0xFF);
		out.write((value >>> 24) & 0xFF);
	}
	
	public static void writeLongLE(OutputStream out, long value) throws IOException {
		// Low 32 bits first, keeping the whole eight bytes little-endian.
		writeIntLE(out, (int)(value & 0xFFFFFFFFL));
		writeIntLE(out, (int)((value >>> 32) & 0xFFFFFFFFL));
	}

	public static byte invert(byte value) {
		// Flips every bit: 0x0F becomes 0xF0.
		return (byte)(value ^ 0xFF);
	}

	public static int compare(byte[] b1, byte[] b2) {
		int len = Math.min(b1.length, b2.length);
		
		for (int i = 0; i < len; i++) {
			// Bytes compare as unsigned 0-255, so 0x80 sorts after 0x7F.
			int ch1 = (b1[i] & 0xFF);
			int ch2 = (b2[i] & 0xFF);
			if (ch1 < ch2) {
				return -1;
			} else if (ch1 > ch2) {
				return 1;
			}
		}
		
		// When one array is a prefix of the other the result is -2 or 2, so {1,2} against {1,2,3}
		// gives -2.
		if (b1.length < b2.length) {
			return -2;
		} else if (b1.length > b2.length) {
			return 2;
		}
		
		return 0;
	}

	public static boolean isEqual(byte[] b1, byte[] b2) {
		// Two nulls are equal; null and non-null are not.
		if (b1 == null) {
			return (b2 == null);
		} else if (b2 == null) {
			return false;
		} else if (b1.length == b2.length) {
			for (int i = 0; i < b1.length; i++) {
				if (b1[i] != b2[i]) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public static byte[] longToByteArray(long v) {
		// Big-endian, most significant byte first; the inverse of byteArrayToLong.
		byte writeBuffer[] = new byte[8];
		writeBuffer[0] = (byte)(v >>> 56);
		writeBuffer[1] = (byte)(v >>> 48);
		writeBuffer[2] = (byte)(v >>> 40);
		writeBuffer[3] = (byte)(v >>> 32);
		writeBuffer[4] = (byte)(v >>> 24);
		writeBuffer[5] = (byte)(v >>> 16);
		writeBuffer[6] = (byte)(v >>>  8);
		writeBuffer[7] = (byte)(v >>>  0);
		return writeBuffer;
	}

	public static long byteArrayToLong(byte[] readBuffer) {
        // Reads the first eight bytes big-endian; byte 0 is unmasked so its sign lands in the top
        // bits, and the rest are masked to 0-255.
        return (((long)readBuffer[0] << 56) +
                ((long)(readBuffer[1] & 255) << 48) +
                ((long)(readBuffer[2] & 255) << 40) +
                ((long)(readBuffer[3] & 255) << 32) +
                ((long)(readBuffer[4] & 255) << 24) +
                ((readBuffer[5] & 255) << 16) +
                ((readBuffer[6] & 255) <<  8) +
                ((readBuffer[7] & 255) <<  0));
    }
}
