/*
 * Declares what a configuration offers: setting it up with a log service and optionally a root
 * path, loading and saving it against a root path, and creating, looking up, listing, deleting and
 * re-indexing its components and contexts, each addressed by a URN string. IOKContext and
 * IOKSetting link back here through getConfig.
 */
package com.lansadex.openkernel.config;

import com.lansadex.openkernel.log.IOKLogService;

/**
 * An IOKConfig holds the contexts and components of one configuration source,
 * loads them through an IOKConfigProvider and saves them back.
 *
 */
public interface IOKConfig {
	public void init(String sRootPath, IOKLogService logservice);

	public void init(IOKLogService logservice);

	public void setLogService(IOKLogService logservice);

	public void load(String sRootPath);

	public void save(String sRootPath);

	public String getUniqueID();

	public IOKComponent createComponent(String sComponentURN);

	public IOKComponent createComponent(String sComponentURN, String sSourceURI);

	/**
	 * The flag matches IOKContext.setPersist, which lets a context be marked as persisted or not.
	 */
	public IOKComponent createComponent(String sComponentURN, boolean bPersist);

	public IOKComponent createComponentWithRename(String sComponentURN);

	public IOKComponent createComponentLocal(String sComponentURN);

	public void deleteComponent(String sComponentURN);

	public IOKComponent[] queryComponents();

	public IOKComponent getComponent(String sComponentURN);

	public boolean componentExists(String sComponentURN);

	/**
	 * Takes the current name of the component first and the name to index it under second.
	 */
	public void reindexComponent(String oldName, String reindexTo);

	public IOKContext createContext(String sContextURN);

	public IOKContext createContext(String sContextURN, String sSourceURI);

	public IOKContext createContext(String sContextURN, boolean bPersist);

	public void deleteContext(String sContextURN);

	public IOKContext[] queryContexts();

	public IOKContext getContext(String sContextURN);

	public boolean contextExists(String sContextURN);

	public void reindexContext(String oldName, String reindexTo);
}
