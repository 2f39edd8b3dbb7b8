package com.lansadex.openfoundation.util;

/**
 * Generic dictionary. This provides a class that maintains a key-value mapping.
 * <p>
 * This interface is not intended to be implemented by clients.
 * 
 */
public interface IXPDictionary {
	/** Tests if a key is contained in the dictionary. */
	boolean ContainsKey(Object key);

	/**
	 * Returns an enumerator for all keys in this Dictionary (as Objects). You
	 * may assume that each key in the dictionary maps to a different value, and
	 * that the GetCurrent of the enumerator has concrete type Object.
	 * 
	 * @return an <code>IXPEnumerator</code> of this dictionary's keys.
	 */
	IXPEnumerator GetKeys();

	/**
	 * Returns an enumerator for all values in this Dictionary (as Objects). Each
	 * value may map to multiple keys, so no assumption can be made about
	 * uniqueness.
	 * 
	 * @return an <code>IXPEnumerator</code> of this dictionary's values.
	 */
	IXPEnumerator GetElements();

	/**
	 * Returns an enumerator for all key-value pairs in this Dictionary.
	 */
	IXPDictionaryEnumerator GetEnumerator();

	/**
	 * Gets the value for the given key.
	 * 
	 * @return null if the key is not contained in the dictionary.
	 */
	Object GetElement(Object key);

	/**
	 * Sets the key to have the given value. If the key was previously present,
	 * the old value is returned.
	 * 
	 * @return the previous value for the key, or null if the key was not in the
	 *         dictionary.
	 */
	Object PutElement(Object key, Object element);

	/**
	 * Removes the key and its associated value. If the key was in the
	 * dictionary, the old value is returned.
	 * 
	 * @return the previous value for the key, or null if the key was not in the
	 *         dictionary.
	 */
	Object RemoveElement(Object key);

	/** Returns the number of entries in the dictionary. */
	int GetSize();

}
