package com.lansadex.openfoundation.util;

/**
 * A single entry in a <code>Hashtable</code>. It provides access to both the
 * key and the value of the entry.
 * <p>
 * This interface is not intended to be implemented by clients.
 * 
 */
public interface IXPDictionaryEntry {
	/**
	 * Returns the key represented by this object.
	 * 
	 * @return the Object representing the entry's key, not <code>null</code>.
	 */
	public Object GetKey();

	/**
	 * Returns the value represented by this object.
	 * 
	 * @return the Object representing the entry's value, possibly
	 *         <code>null</code>.
	 */
	public Object GetValue();

}
