package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.XPFormat;

/**
 * Helpers of the resource sets: message formatting and locale IDs.
 */
public class XPResourceManager
{
	/**
	 * Substitutes the tokens {0}..{3} of the pattern with the arguments (see XPFormat.Format).
	 */
	public static String FormatMessage(String pattern, Object argValue0)
	{
		return XPFormat.Format(pattern, new Object[] {argValue0});
	}

	public static String FormatMessage(String pattern, Object argValue0, Object argValue1)
	{
		return XPFormat.Format(pattern, new Object[] {argValue0, argValue1});
	}

	public static String FormatMessage(String pattern, Object argValue0, Object argValue1, Object argValue2)
	{
		return XPFormat.Format(pattern, new Object[] {argValue0, argValue1, argValue2});
	}

	public static String FormatMessage(String pattern, Object argValue0, Object argValue1, Object argValue2, Object argValue3)
	{
		return XPFormat.Format(pattern, new Object[] {argValue0, argValue1, argValue2, argValue3});
	}

	/**
	 * Returns the language part of a locale ID: "en-us" gives "en".
	 */
	public static String TruncateLocaleID(String sLocaleID)
	{
		int iSeparator = sLocaleID.indexOf('-');
		if (iSeparator == -1)
			iSeparator = sLocaleID.indexOf('_');
		return iSeparator == -1 ? sLocaleID : sLocaleID.substring(0, iSeparator);
	}
}
