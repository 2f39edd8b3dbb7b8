package com.lansadex.openfoundation.util;

import java.util.UUID;

/**
 * Generates unique identifiers.
 */
public class XPUUID
{
	/**
	 * Returns a new unique identifier; it is safe to use as a file name.
	 */
	public static String GenerateUUID()
	{
		return UUID.randomUUID().toString();
	}
}
