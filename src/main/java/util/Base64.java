/*
 * Standard Base64 with the + and / alphabet. Encoding packs every three bytes into four
 * characters, pads with '=', and inserts CRLF before each block of 57 input bytes. Decoding
 * gathers four valid characters into 24 bits and skips any other character.
 */
package util;

import java.io.ByteArrayOutputStream;

public class Base64 {

	/**
	 * Maps a 6-bit value to its alphabet character: 0–25 to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to
	 * '0'–'9', and 62 to '+'. Every other value falls through to '/'.
	 */
	public static int encode(int n) {
		if (n >= 0) {
			if (n < 26) {
				return n + 65;
			} else if (n < 52) {
				return n + 71;
			} else if (n < 62) {
				return n - 4;
			} else if (n == 62) {
				return 43;
			}
		}
		return 47;
	}

	public static String encode(byte[] source) {

		StringBuilder result = new StringBuilder();
		int n;
		byte c = (byte)0x00,
				d = (byte)0x00;

		for (n = 0; n < source.length; n++) {
			c = source[n];
			// 57 input bytes make 76 output characters, so encoded lines are 76 characters wide.
			if (n > 0 && (n % 57) == 0) {
				result.append((char)0x0D);
				result.append((char)0x0A);
			}
			switch (n % 3) {
				case 0:
					// Bytes are signed, so a right shift sign-extends; the masks clear the
					// extended bits.
					result.append((char)encode((c >> 2) & 0x3F));
					d = c;
					break;
				case 1:
					result.append((char)encode(((d << 4) & 0x30) | ((c >> 4) & 0x0F)));
					d = c;
					break;
				case 2:
					result.append((char)encode(((d << 2) & 0x3C) | ((c >> 6) & 0x03)));
					result.append((char)encode(c & 0x3F));
					break;
			}
		}
		// After the loop n equals the length. One leftover byte gives two characters plus "==".
		// Two leftover bytes give three characters plus "=". For example, "M" (0x4D) encodes as
		// "TQ==".
		switch (n % 3) {
			case 0:
				break;
			case 1:
				result.append((char)encode((c << 4) & 0x30));
				result.append((char)0x3D);
				result.append((char)0x3D);
				break;
			case 2:
				result.append((char)encode((c << 2) & 0x3C));
				result.append((char)0x3D);
				break;
		}

		return result.toString();
	}

	public static int decode(int c) {
		if (c >= 0x61) { // a-z
			if (c <= 0x7A) {
				return c - 0x47;
			}
		} else if (c >= 0x41) { // A-Z
			if (c <= 0x5A) {
				return c - 0x41;
			}
		} else if (c >= 0x30) { // 0-9
			if (c <= 0x39) {
				return c + 0x04;
			}
		} else if (c == 0x2B) { // +
			return 0x3E;
		} else if (c == 0x2F) { // /
			return 0x3F;
		}
		// Any character outside the alphabet, including '=', CR and LF, maps to 64, which the
		// array decoder skips.
		return 0x40;
	}

	public static byte[] decode(byte[] source) {

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		int n, temp, base = 0;
		int cnt = 0;

		for (n = 0; n < source.length; n++) {
			switch (cnt % 4) {
				case 0:
					// A byte of 0x80 or above is negative here and decodes as 64, so it is
					// skipped.
					temp = decode(source[n]);
					if (temp < 64) {
						base = temp << 18;
						cnt++;
					}
					break;
				case 1:
					temp = decode(source[n]);
					if (temp < 64) {
						base |= (temp << 12);
						cnt++;
					}
					break;
				case 2:
					temp = decode(source[n]);
					if (temp < 64) {
						base |= (temp << 6);
						cnt++;
					}
					break;
				case 3:
					temp = decode(source[n]);
					if (temp < 64) {
						base |= temp;
						result.write((base >> 16) & 0xFF);
						result.write((base >> 8) & 0xFF);
						result.write(base & 0xFF);
						cnt++;
					}
					break;
			}
		}
		// Trailing groups are handled by count. Two characters yield one byte: "TQ" gives 19<<18 |
		// 16<<12, whose top byte is 0x4D. Three characters yield two bytes. A single stray
		// character yields nothing.
		switch (cnt % 4) {
			case 2:
				result.write((base >> 16) & 0xFF);
				break;
			case 3:
				result.write((base >> 16) & 0xFF);
				result.write((base >> 8) & 0xFF);
				break;
		}

		return result.toByteArray();
	}
}
