/*
 * Adds ASCII-only lowercasing to the inherited character utilities.
 */
package com.lansadex.openkernel.xp;

import com.lansadex.openfoundation.util.XPCharacterUtility;

public class PTCharacterUtility extends XPCharacterUtility
{
    public static char ToLowerCase(char ch)
	{
		char chNewChar;
		
		if(ch >= 'A' && ch <= 'Z')
		{
			// Shifts by the case offset: 'C' becomes 'c'.
			chNewChar = (char)(ch - 'A' + 'a');
		}
		else
		{
			// Use default character
			chNewChar = ch;
		}
		
		return chNewChar;
	}
}
