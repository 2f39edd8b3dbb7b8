/*
 * Checks least-recently-used eviction in a two-entry cache from OKCacheFactory on an empty
 * configuration, and that Erase reports whether the key was present.
 */
package com.lansadex.openkernel.impl.cache;

import static org.junit.Assert.*;

import com.lansadex.openkernel.cache.IOKCache;
import com.lansadex.openkernel.factory.OKCacheFactory;
import com.lansadex.openkernel.factory.OKConfigFactory;

import org.junit.Test;

public class CacheTest
{
	@Test
	public void leastRecentlyUsedEntryLeavesWhenFull()
	{
		IOKCache cache = OKCacheFactory.getInstance(OKConfigFactory.createEmptyInstance("CacheTest")).CreateCache(2, -1, "CacheTest");
		cache.InsertNew("a", "A");
		cache.InsertNew("b", "B");
		// Reading a makes b the least recently used, so inserting c evicts b and keeps a.
		assertEquals("A", cache.Find("a"));
		cache.InsertNew("c", "C");

		assertNull(cache.Find("b"));
		assertEquals("A", cache.Find("a"));
		assertEquals("C", cache.Find("c"));
		assertTrue(cache.Erase("a"));
		assertNull(cache.Find("a"));
		assertFalse(cache.Erase("a"));
	}
}
