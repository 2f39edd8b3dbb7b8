/*
 * Declares a shared cache with map-style lookup, insertion, removal and enumeration of keys and
 * values, plus node creation and leaving a group.
 */
package com.lansadex.openkernel.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;

/**
 * Interface for a shared cache object
 *
 */
public interface IOKSharedCache {

	boolean IsEmpty();
	boolean ContainsKey(Object key);
	boolean ContainsValue(Object val);
	Object GetElement(Object key);
	void PutElement(Object key, Object val);
	void RemoveElement(Object key);
	int GetSize();
	void Clear();
	/**
	 * Keys and elements are returned as enumerators.
	 */
	IXPEnumerator GetKeys();
	IXPEnumerator GetElements();
	IOKSharedCacheNode CreateNode();
	void LeaveGroup();
}
