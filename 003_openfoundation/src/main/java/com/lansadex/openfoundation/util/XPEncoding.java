package com.lansadex.openfoundation.util;

import java.util.HashSet;
import java.util.Set;

public final class XPEncoding {
	private static final String ISO88591 = "ISO-8859-1";

	private static final String WIN1252 = "Windows-1252";

	/**
	 * Not strictly complete, but at least some common aliases
	 */
	private static Set ISO8859_1_ALIASES = new HashSet();
	static {
		ISO8859_1_ALIASES.add(ISO88591);
		ISO8859_1_ALIASES.add("ISO_8859-1");
		ISO8859_1_ALIASES.add("latin1");
		ISO8859_1_ALIASES.add("ISO8859_1");
		ISO8859_1_ALIASES.add("8859_1");
		ISO8859_1_ALIASES.add("ISO8859-1");
	}

	/**
	 * Encoding name for strict ISO-8859-1.
	 */
	public static String ISO_8859_1_STRICT = "cp819";

	private XPEncoding() {
		// do not instantiate
	}

	/**
	 * Retrieves a byte array containing the complete set of bytes representing
	 * all the characters in the given string when encoded using the given
	 * Internet-specific JAVA encoding name
	 */
	public static byte[] GetBytes(String str, String encoding) {
		encoding = AdjustEncodingName(encoding);

		try {
			return str.getBytes(encoding);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns a String containing the characters that result from encoding the
	 * given string and decoding it again using the given Internet-specific JAVA
	 * encoding name
	 */
	public static String GetString(String str, String encoding) {
		encoding = AdjustEncodingName(encoding);

		try {
			return new String(str.getBytes(encoding), encoding);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns a String containing the characters that result from decoding the
	 * given byte array as a string using the given Internet-specific JAVA
	 * encoding name
	 */
	public static String GetString(byte[] bytes, String encoding) {
		encoding = AdjustEncodingName(encoding);

		try {
			return new String(bytes, encoding);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	private static String AdjustEncodingName(String encodingName) {
		if (encodingName == null || "".equals(encodingName))
			return "UTF-8";

		if (ISO8859_1_ALIASES.contains(encodingName)) {
			// Use windows-1252 so that chars in the 80H - 9FH range are
			// preserved.
			return WIN1252;
		}

		return encodingName;

	}
}
