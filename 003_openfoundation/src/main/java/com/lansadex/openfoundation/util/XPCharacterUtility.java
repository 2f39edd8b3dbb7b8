package com.lansadex.openfoundation.util;

/**
 * Character tests.
 */
public class XPCharacterUtility
{
	/**
	 * Returns true if the character is a letter or a digit.
	 */
	public static boolean IsLetterOrDigit(char ch)
	{
		return Character.isLetterOrDigit(ch);
	}
}
