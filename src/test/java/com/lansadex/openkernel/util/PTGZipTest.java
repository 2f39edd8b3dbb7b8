/*
 * Zips a repetitive byte string with PTGZip, checks that the result differs from the input, and
 * checks that it unzips back to the same bytes.
 */
package com.lansadex.openkernel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class PTGZipTest
{
	@Test
	public void zippedBytesUnzipToTheOriginal()
	{
		byte[] original = "1234567890 1234567890 1234567890".getBytes();
		byte[] zipped = PTGZip.Zip(original);
		assertFalse(Arrays.equals(original, zipped));
		assertArrayEquals(original, PTGZip.Unzip(zipped));
	}
}
