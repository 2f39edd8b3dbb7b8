package com.lansadex.openkernel.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;

/**
 * Interface for a single node in a flat shared cache
 *
 * Implementation should be <em>self contained</em> in order to be uniquely identified on the network.
 * An ID is often enough (but isn't mandated).
 */
public interface IOKSharedCacheNode {

	void PutElement(String key, Object val);

	Object GetElement(String key);

	void RemoveElement(String key);

	void Clear();

	IXPEnumerator GetKeys();

	IXPEnumerator GetElements(); 
	
	boolean ContainsKey(String key);
	
	boolean ContainsValue(Object val);
	
	int GetSize();
	
	boolean IsEmpty();

}
