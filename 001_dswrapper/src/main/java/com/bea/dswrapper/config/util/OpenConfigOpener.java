package com.bea.dswrapper.config.util;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFileNotFoundException;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;

/**
 * Locates an OpenConfig configuration directory and opens a component
 * from it, keeping the context and component for later calls.
 *
 */

public class OpenConfigOpener { 

	protected IOKContext currConfigContext = null; 
	protected IOKComponent currOpenConfig = null; 

	protected String resourcesFilepath = null; 
	protected String resourcesSubDir = null; 
	protected String rootDirEnvVar = null; 
	protected String rootDirJavaProp = null; 
	private String openConfigUri;
	private String openConfigTag;

	
	/**
	 * Creates a new object that contains the resource information for a
	 * configuration file.
	 * @param openConfigTag - Name of the OpenConfig component within the configuration file
	 * @param openConfigUri - Uri containing the component type.
	 */
	public OpenConfigOpener(String openConfigTag, String openConfigUri ) {
		 this.openConfigUri = openConfigUri;
		 this.openConfigTag = openConfigTag;
		 currOpenConfig = null;
	}
	
	public OpenConfigOpener(IOKComponent configContext) {
		openConfigUri = null;
		openConfigTag = null;
		currOpenConfig = configContext;
	}
	
	public void setEnvironmentVariable(String envVar) {
		if (null != envVar && envVar.length() > 0) {
			rootDirEnvVar = envVar;
			currOpenConfig = null;
		}
	}
	
	public String getEnvironmentVariable() {
		return rootDirEnvVar;
	}

	public void setJavaProperty(String javaProp) {
		if (null != javaProp && javaProp.length() > 0) {
			rootDirJavaProp = javaProp;
			currOpenConfig = null;
		}
	}
	
	public String getJavaProperty() {
		return rootDirJavaProp;
	}


	public void setResourcesSubdir(String resourcesSubDir) {
		if (null != resourcesSubDir && resourcesSubDir.length() > 0) {
			this.resourcesSubDir = resourcesSubDir;
			currOpenConfig = null;
		}
	}
	
	public String getResourcesSubdir() {
		return resourcesSubDir;
	}

	public void setResourcesFilepath(String resourcesFilepath) {
		if (null != resourcesFilepath && resourcesFilepath.length() > 0) {
			this.resourcesFilepath = resourcesFilepath;
			currOpenConfig = null;
		}
	}
	
	public String getResourcesFilepath() {
		return resourcesFilepath;
	}

	/**
	 * Returns the directory containing the configurations, resolved from the
	 * java property or, failing that, the environment variable.
	 * Throws an exception if the directory cannot be resolved.
	 * 
	 * @return The directory containing the configurations.
	 */
	public String getEvaledResourcesDir() {
		if (null != getJavaProperty()) {
			String resDir = EnvVarFileResourceUtility.getJavaPropertyResourceDirectory(
				getJavaProperty(), null); // no sub directory is applied for java properties, only the full path
			if (resDir != null) {
				return resDir;
			}
		}
		if (null != getEnvironmentVariable()) {
			String resDir = EnvVarFileResourceUtility.getEnvironmentVariableResourceDirectory(
				getEnvironmentVariable(), resourcesSubDir);
			if (resDir != null) {
				return resDir;
			}
		}
		throw new XPException("No OpenConfig configuration file was specified, which is needed to initialize this service");
	}
	
	public IOKComponent getOpenConfig() {

		if (null != currOpenConfig) {
			return currOpenConfig;
		}
		currOpenConfig = getOpenContext().getComponentByType(openConfigUri);
		return currOpenConfig;
	}
	
	/** Returns the current openconfig context.
	 * If one is not available, will create a new openconfig context.
	 */
	public IOKContext getOpenContext() {

		if (currConfigContext != null) {
			return currConfigContext; // already created, reuse it
		}
		String openConfigDir = getResourcesFilepath();
		if (null == openConfigDir) {
			openConfigDir = getEvaledResourcesDir();
		}
		if (new XPDirectory(openConfigDir).Exists()) { //check for existence before trying to create openconfig context
			try { 
				currConfigContext =
					OKConfigFactory.createInstance(openConfigDir, this.openConfigTag);
			}
			catch (Throwable t) {
				throw new RuntimeException("The configuration directory exists, but no component was found in the configuration files that are in the following location: " + openConfigDir, t);
			}
			return currConfigContext;
		}
		else { // if no config dir then throw error  
			throw new XPFileNotFoundException("An OpenConfig configuration file was expected at the following location, but the file/directory does not exist: " + openConfigDir);
		}
	}
}
