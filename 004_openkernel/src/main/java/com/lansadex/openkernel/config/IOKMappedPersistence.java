package com.lansadex.openkernel.config;

/**
 * This interface allows the persistence settings to be controlled by groups or values.  Each is
 * assumed to be able to persist, but only if their parent group/context does and if their parent's
 * source is used (i.e. if the getUseDefaultSource() call returns true for it).
 *
 */
public interface IOKMappedPersistence {
	public void setSource(String providerName);

	public String getSource();

	public void setSourceToDefault();

	public boolean getUseDefaultSource();

	public void setPersist(boolean p);

	public boolean getPersist();

	public String getName();

	public boolean isContext();
}
