package com.lansadex.openfoundation.util;

import java.util.Base64;

/**
 * Base64 encoding and decoding (standard alphabet, with padding).
 */
public class XPBase64Coder
{
	/**
	 * Encodes bytes as Base64 text.
	 * @param data Bytes to encode.
	 * @return The Base64 text.
	 */
	public static String Encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes Base64 text; line breaks and other characters outside the alphabet are ignored.
	 * @param text The Base64 text.
	 * @return The decoded bytes.
	 */
	public static byte[] Decode(String text)
	{
		try
		{
			return Base64.getMimeDecoder().decode(text);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
}
