package com.lansadex.openkernel.config;

/**
 * A Context is a client of the configuration: it subscribes to at most one component of each type.
 *
 */
public interface IOKContext {
	public String getName();

	public void setName(String sNameURN);

	public IOKConfig getConfig();

	public void setConfig(IOKConfig cOwner);

	/**
	 * A context holds at most one component of each type, which getComponentByType finds by its
	 * type URN.
	 */
	public void subscribe(IOKComponent cSubscription);

	public void unsubscribe(IOKComponent cSubscription);

	public void unsubscribeAll();

	public IOKComponent[] getSubscriptions();

	public IOKComponent getComponentByType(String sComponentTypeURN);

	public void setSource(String providerName);

	public String getSource();

	public void setSourceToDefault();

	public boolean getUseDefaultSource();

	public void setPersist(boolean p);

	public boolean getPersist();
}
