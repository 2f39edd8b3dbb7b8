package com.lansadex.openkernel.cache;

/**
 * A cache of objects by key. When it is full, the least recently used entries leave it.
 */
public interface IOKCache
{
	/** @return the cached object, null if none or expired */
	Object Find(String key);

	/** @return true if an entry was removed */
	boolean Erase(String key);

	void InsertNew(String key, Object value);

	void InsertNew(String key, Object value, boolean overwrite);

	void InsertNew(String key, Object value, long TTLms);

	void InsertNew(String key, Object value, int sizeInBytes);

	void NotifyEntrySizeChanged(String key, int nNewSizeInBytes);

	int GetSize();

	int GetMaxSize();

	void Clear();

	/** @return a new cache of the given size holding the unexpired entries of this one */
	IOKCache GetResized(int newSize);

	String GetName();
}
