/*
 * Stand-in for the BEA licence library class com.bea.utils.misc.ProcessManager, which is not
 * available to this build. It holds no licence keys and verifies no signature, so every check
 * is refused: memCheck always throws ProcessException.
 */
package com.bea.utils.misc;

import java.io.File;
import java.util.Properties;

public class ProcessManager
{
	private static File licenceFile = null;

	public static void setNonDefaultFile(File file)
	{
		licenceFile = file;
	}

	public static Process memCheck(Properties props) throws ProcessException
	{
		throw new ProcessException("licence check refused for " + props + ": the licence library is not available"
			+ (licenceFile == null ? "" : ", licence file " + licenceFile + " not read"));
	}

	public static Process memCheck(long drt, Properties props) throws ProcessException
	{
		return memCheck(props);
	}
}
