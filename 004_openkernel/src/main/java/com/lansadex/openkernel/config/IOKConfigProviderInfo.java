package com.lansadex.openkernel.config;

/**
 * This interface allows providers to return arrays of the names of deleted contexts and
 * components, and to check whether a given context or component name has been deleted.
 * 
 */
public interface IOKConfigProviderInfo {
	public String[] getContextDeletionRecord();

	public boolean contextIsDeleted(String name);

	public String[] getComponentDeletionRecord();

	public boolean componentIsDeleted(String name);
}
