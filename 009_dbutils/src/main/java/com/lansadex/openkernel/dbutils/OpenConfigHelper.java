/*
 * Resolves an OpenConfig context by tag from a resource location. The location is given directly
 * as a path, or found through an environment variable or a Java system property plus a
 * subdirectory. The two lookup variants turn their key into a directory through
 * EnvVarFileResourceUtility and then delegate to getContextFromFile. That method checks the
 * location exists and asks OKConfigFactory for the context.
 */
package com.lansadex.openkernel.dbutils;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFileNotFoundException;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;

public class OpenConfigHelper {

    public static IOKContext getContextFromEnvVar(String openConfigTag, String envVar, String subdir) {
        // Only null is rejected here; resolving the variable is left to EnvVarFileResourceUtility,
        // and a null result from it is rejected just below.
        if (null == envVar)
            throw new XPIllegalArgumentException("Environment variable null or of zero length");
        String resDir = EnvVarFileResourceUtility.getEnvironmentVariableResourceDirectory(envVar, subdir);
        if (null == resDir)
            throw new XPIllegalArgumentException("Results directory null or of zero length");
        return getContextFromFile(openConfigTag, resDir);
    }

    public static IOKContext getContextFromProperty(String openConfigTag, String javaProp, String subdir) {
        // Same flow as the environment variable variant, but the directory is resolved from a Java
        // system property.
        if (null == javaProp)
            throw new XPIllegalArgumentException("java property null or of zero length");
        String resDir = EnvVarFileResourceUtility.getJavaPropertyResourceDirectory(javaProp, subdir);
        if (null == resDir)
            throw new XPIllegalArgumentException("Results directory null or of zero length");
        return getContextFromFile(openConfigTag, resDir);
    }

    public static IOKContext getContextFromFile(String openConfigTag, String filePath) {
        IOKContext configContext = null;
        // The existence check runs first, so a missing location surfaces as
        // XPFileNotFoundException rather than as a factory failure.
        if (new XPDirectory(filePath).Exists()) {
            try {
                configContext = OKConfigFactory.createInstance(filePath, openConfigTag);
            } catch (XPException e) {
                e.printStackTrace();
                // The factory's XPException is printed and then rethrown with the tag and path
                // added, keeping the original as the cause.
                throw new XPException("An OpenConfig configuration file with the context " + openConfigTag + " was expected at the following location, but no OpenConfig file was found with that context in the following directory/file: " + filePath, e);
            }
        } else {
            throw new XPFileNotFoundException("An OpenConfig configuration file was expected at the following location, but the file/directory does not exist: " + filePath);
        }
        return configContext;
    }
}
