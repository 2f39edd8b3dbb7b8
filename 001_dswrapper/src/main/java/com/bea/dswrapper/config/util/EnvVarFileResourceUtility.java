package com.bea.dswrapper.config.util;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPEnvironment;
import com.lansadex.openfoundation.util.XPMatch;
import com.lansadex.openfoundation.util.XPRegex;

public class EnvVarFileResourceUtility {

	/**
	 * Combines the value of an environment variable and a sub-path to provide
	 * the directory for XML configuration files.
	 * 
	 * @param envVarName - Name of the environment variable holding the root directory.
	 * @param strResourceSubdir - A sub-path appended to the root directory.
	 * 
	 * @return The resolved resource path.
	 */
	public static String getEnvironmentVariableResourceDirectory(String envVarName, String strResourceSubdir) {
		String strTestRoot = XPEnvironment.GetEnvironmentVariable(envVarName);
		if (null == strTestRoot) {
			strTestRoot = "[environment variable (has no value): " + envVarName + "]";
		}
		return strTestRoot + fixResourcePath(strResourceSubdir);
	}
	
	public static String getJavaPropertyResourceDirectory(String javaPropName, String strResourceSubdir) {
		String strTestRoot = System.getProperty(javaPropName);
		if (null == strTestRoot) {
			return null;
		}
		return strTestRoot + fixResourcePath(strResourceSubdir);
	}
	
	private static String fixResourcePath(String strResourcePath) {
		if (null == strResourcePath) {
			return "";
		}
		// Split on '/' and '\' and rejoin the parts with the platform path separator.
		XPMatch[] arxpmDirs = XPRegex.Matches(strResourcePath, "[^\\/]+");
		String strOut = XPFile.GetPathSeparator();
		int nIndex;
		for (nIndex = 0; nIndex < arxpmDirs.length - 1; nIndex++) {
			strOut += arxpmDirs[nIndex].GetValue() + XPFile.GetPathSeparator();
		}
		strOut += arxpmDirs[nIndex].GetValue();
		return strOut;
	}
}
