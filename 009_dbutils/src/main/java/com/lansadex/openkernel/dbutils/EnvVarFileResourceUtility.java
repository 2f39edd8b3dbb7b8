package com.lansadex.openkernel.dbutils;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPEnvironment;
import com.lansadex.openfoundation.util.XPMatch;
import com.lansadex.openfoundation.util.XPRegex;

/**
 * EnvVarFileResourceUtility is a helper class for accessing environment resources.  The class methods
 * resolve resource directories rooted at an environment variable or a Java system property.
 */
public class EnvVarFileResourceUtility {

  /**
* Return the resource directory defined by the provided environment variable with the provided
* subdirectory appended.
* @param envVarName String
* @param strResourceSubdir String
* @return String
*/
  public static String getEnvironmentVariableResourceDirectory(final String envVarName, final String strResourceSubdir) {
    //Get the test root directory values
    final String strTestRoot = XPEnvironment.GetEnvironmentVariable(envVarName);

    if (null == strTestRoot) {
      return null;
    }
    //Now add the appropriate directory
    return strTestRoot + fixResourcePath(strResourceSubdir);
  }
  
  /**
   * Return the resource directory defined by the provided Java system property with the provided
  * subdirectory appended.
  * @param javaPropName String
  * @param strResourceSubdir String
  * @return String
  */
    public static String getJavaPropertyResourceDirectory(final String javaPropName, final String strResourceSubdir) {
      //Get the test root directory values
      final String strTestRoot = System.getProperty(javaPropName);

      if (null == strTestRoot) {
        return null;
      }
      //Now add the appropriate directory
      return strTestRoot + fixResourcePath(strResourceSubdir);
    }

  /**
   * Method that transforms '/'-separated resource paths to use the current system
   * path separator.  The result starts with a leading separator and has no trailing
   * separator.
   * @param strResourcePath String
   * @return String
   */
  private static String fixResourcePath(final String strResourcePath) {
    if (null == strResourcePath) {
      return "";
    }
    final XPMatch[] arxpmDirs = XPRegex.Matches(strResourcePath, "[^\\/]+");

    //Run through the values and append the separator where appropriate
    String strOut = XPFile.GetPathSeparator();
    int nIndex;

    for (nIndex = 0; nIndex < arxpmDirs.length - 1; ++nIndex) {
      strOut += arxpmDirs[nIndex].GetValue() + XPFile.GetPathSeparator();
    }
    strOut += arxpmDirs[nIndex].GetValue();
    return strOut;
  }
}
