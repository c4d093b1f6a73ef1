package laser.lj.xml.support;

import java.util.Base64;

/**
 * Base64 text form of bytes, handed on to java.util.Base64.
 */
public class Base64Coder {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		// The basic decoder throws IllegalArgumentException on any non-Base64 character, including
		// line breaks.
		return Base64.getDecoder().decode(text);
	}
}
