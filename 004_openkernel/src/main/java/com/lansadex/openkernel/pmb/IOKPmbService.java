package com.lansadex.openkernel.pmb;

/**
 * Defines the interface implemented by the messaging bus object.
 * This is the entry point to the messaging system. 
 * 
 */
public interface IOKPmbService
{
	/**
	 * Creates a messaging bus {@link IOKPmbApplication} instance.
	 * @param name
	 * @return The IOKPmbApplication value.
	 */
    public IOKPmbApplication createApplication(String name);
    /**
     * Gets the version for this {@link IOKPmbService} instance
     * @return
     */
    public double getVersion();
}
