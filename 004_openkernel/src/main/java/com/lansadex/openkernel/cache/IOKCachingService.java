package com.lansadex.openkernel.cache;

/**
 * Creates in-memory caches (hashed, with expiry and least recently used eviction).
 */
public interface IOKCachingService
{
	/**
	 * Size caps the number of entries, as in the overload that also takes a SizeInBytes limit.
	 */
	IOKCache CreateCache(int Size);

	IOKCache CreateCache(int Size, String Name);

	IOKCache CreateCache(int Size, String Name, boolean DisableLRU);

	/**
	 * @param Size maximum number of entries
	 * @param SizeInBytes maximum total size of the entries in bytes, -1 for no limit
	 * @param Name name of the cache
	 */
	IOKCache CreateCache(int Size, int SizeInBytes, String Name);

	IOKCache CreateCache(int Size, int SizeInBytes, String Name, boolean DisableLRU);

	/** Empties every cache created by this service */
	void ClearAllCaches();
}
