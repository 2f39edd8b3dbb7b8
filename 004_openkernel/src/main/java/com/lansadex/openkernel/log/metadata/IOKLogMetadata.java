package com.lansadex.openkernel.log.metadata;

/**
 * This is the interface that service bundle can use to retrieve <metadata> information from the config file.
 * You will typically get this by declaring a callback that implements {@link IOKLogMetadataCallback} and then
 * when you get a call back related to the metadata you would want to do something like this:
 * <p><b>Example:</b><br>
 * <code>IOKLogMetadata metadata = (IOKLogMetadata)m_pMetadataCallback.GetMetadata();</code>
 * 
 */
public interface IOKLogMetadata
{
	/**
	 * Get the metadata key/value pair for the given key.
	 * @param key key string
	 * @return 
	 */
    public abstract String GetProperty(String key);
	/**
	 * Get the metadata key/value pair for the given key. 
	 * @param key key string
	 * @param def default number
	 * @return
	 */
    public abstract int GetIntProperty(String key, int def);
	/**
	 * Set the given key/value to the metadata key/value table
	 * @param key key string
	 * @param value value string
	 * @return
	 */
    public abstract String SetProperty(String key, String value);
	/**
	 * Set the given key/value to the metadata key/value table. Unlike the {@link #SetProperty(String, String)} whose sets its values as string
	 * this function sets its values as an integer.
	 * @param key key string
	 * @param value value integer
	 * @return
	 */
    public abstract String SetIntProperty(String key, int value);
    /**
     * Remove the given metadata key/value pair from the table.
     * @param key key string
     * @return
     */
    public abstract String RemoveProperty(String key);
    /**
     * Removes all the metadata entries
     */
    public abstract void RemoveAllProperties();
	/**
	 * Get the number of metadata properties stored in the hash-table
	 * @return
	 */
    public abstract int GetNumProperties();
}
