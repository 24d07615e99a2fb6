/*
 * Encodes bytes as standard Base64 text with '=' padding and puts a newline after every 76 output
 * characters. encode walks the input in 3-byte groups and hands each group to encodeBlock.
 * encodeBlock packs the group into a 24-bit value and writes four alphabet characters. The last 1
 * or 2 leftover bytes go through the same method and are padded.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import java.io.UnsupportedEncodingException;

/**
 * BASE64 编码
 */

public final class Base64Encoder {
	/**
	 * Maps each 6-bit value 0..63 to its output character; index 62 is '+' and 63 is '/'.
	 */
	private final static byte[] _STANDARD_ALPHABET = { (byte) 'A', (byte) 'B',
			(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
			(byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q',
			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
			(byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
			(byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
			(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
			(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
			(byte) '+', (byte) '/' };

	/**
	 * Decoding table: -5 marks white space, -1 the padding sign, -9 an
	 * invalid character.
	 */
	private final static byte[] _STANDARD_DECODABET = { -9, -9, -9, -9, -9,
			-9, -9, -9, -9, -5, -5, -9, -9, -5, -9, -9, -9, -9, -9, -9, -9,
			-9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -5, -9, -9, -9, -9,
			-9, -9, -9, -9, -9, -9, 62, -9, -9, -9, 63, 52, 53, 54, 55, 56,
			57, 58, 59, 60, 61, -9, -9, -9, -1, -9, -9, -9, 0, 1, 2, 3, 4, 5,
			6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, -9, -9, -9, -9, -9, -9, 26, 27, 28, 29, 30, 31, 32,
			33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
			49, 50, 51, -9, -9, -9, -9 };

	private final static byte EQUALS_SIGN = (byte) '=';

	/**
	 * Encodes up to three bytes of source into four Base64 characters,
	 * padding with '=' when fewer than three bytes are significant.
	 * 
	 * @param source
	 *            The data to convert
	 * @param sourceOffset
	 *            The index where reading begins
	 * @param numSigBytes
	 *            The number of significant bytes in your array
	 * @param destination
	 *            The array to hold the conversion
	 * @param outOffset
	 *            The index where conversion begins
	 * @return The destination array
	 */
	private static byte[] encodeBlock(byte[] source, int sourceOffset,
			int numSigBytes, byte[] destination, int outOffset) {

		byte[] ALPHABET = _STANDARD_ALPHABET;

		// Each byte is shifted to the top of an int and back down with >>>, which drops its sign
		// bits, and lands at bit 16, 8 or 0. For "Man" (77, 97, 110) this gives 0x4D616E, whose
		// 6-bit groups 19, 22, 5 and 46 become "TWFu".
		int inBuff = (numSigBytes > 0 ? ((source[sourceOffset] << 24) >>> 8)
				| 0 : 0)
				| (numSigBytes > 1 ? ((source[sourceOffset + 1] << 24) >>> 16)
						| 0 : 0)
				| (numSigBytes > 2 ? ((source[sourceOffset + 2] << 24) >>> 24)
						| 0 : 0);

		// Any count other than 1, 2 or 3 leaves destination untouched.
		switch (numSigBytes) {
		case 3:
			destination[outOffset] = ALPHABET[(inBuff >>> 18)];
			destination[outOffset + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
			destination[outOffset + 2] = ALPHABET[(inBuff >>> 6) & 0x3f];
			destination[outOffset + 3] = ALPHABET[(inBuff) & 0x3f];
			return destination;

		case 2:
			destination[outOffset] = ALPHABET[(inBuff >>> 18)];
			destination[outOffset + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
			destination[outOffset + 2] = ALPHABET[(inBuff >>> 6) & 0x3f];
			destination[outOffset + 3] = EQUALS_SIGN;
			return destination;

		case 1:
			destination[outOffset] = ALPHABET[(inBuff >>> 18)];
			destination[outOffset + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
			destination[outOffset + 2] = EQUALS_SIGN;
			destination[outOffset + 3] = EQUALS_SIGN;
			return destination;

		default:
			return destination;
		}
	}

	public static String encode(byte[] source)
			throws UnsupportedEncodingException {
		// len43 is truncated, so 4 extra bytes are reserved when a partial group remains, plus one
		// byte per newline. For 57 input bytes that is 76 + 0 + 1 = 77.
		int len43 = source.length * 4 / 3;
		byte[] outBuff = new byte[len43 + ((source.length % 3) > 0 ? 4 : 0)
				+ (len43 / 76)];

		int d = 0;
		int e = 0;
		int len2 = source.length - 2;
		int lineLength = 0;
		// d < length - 2 holds only while at least three bytes remain, so this loop encodes full
		// groups only.
		for (; d < len2; d += 3, e += 4) {
			encodeBlock(source, d, 3, outBuff, e);

			lineLength += 4;
			// The newline goes right after the block just written, and e++ moves every later block
			// one place to the right. With exactly 57 input bytes the output ends in this newline.
			if (lineLength == 76) {
				outBuff[e + 4] = '\n';
				e++;
				lineLength = 0;
			}
		}

		// One or two bytes remain here, and encodeBlock pads them to four characters: a single
		// byte yields two characters and "==".
		if (d < source.length) {
			encodeBlock(source, d, source.length - d, outBuff, e);
			e += 4;
		}
		// Only the first e bytes are used, because the buffer can be longer than the output. Every
		// byte is ASCII, so ISO-8859-1 maps each byte to one char. Empty input gives an empty
		// string.
		return new String(outBuff, 0, e, "iso-8859-1");

	}
}
