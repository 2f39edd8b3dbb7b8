package com.lansadex.openkernel.config;

/**
 * This interface is implemented by the classes that load an IOKConfig from a source
 * and save it back to that source.
 *
 */
public interface IOKConfigProvider {
	/**
	 * Fills config from the source at sRootPath; save writes it back there.
	 */
	public void load(IOKConfig config, String sRootPath);

	public void save(IOKConfig config, String sRootPath);
}
