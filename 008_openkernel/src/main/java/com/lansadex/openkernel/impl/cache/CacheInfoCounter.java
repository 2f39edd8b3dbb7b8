/*
 * Reports statistics for one cache as a counter category instance, reading each value through a
 * weak reference so the counter does not keep the cache alive. Every counter getter returns 0 once
 * the cache has been collected, and the hit rate and utilization ratios are derived from those
 * getters, so they fall to 0 as well.
 */
package com.lansadex.openkernel.impl.cache;

import com.lansadex.openkernel.cache.XPWeakReference;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;

public class CacheInfoCounter implements IOKCounterCategoryInstance
{
    private String	m_InstanceName = null;
    private XPWeakReference m_CacheRef = null;

    private static final String CACHE_CATEGORY_NAME = "Caches";
    private static final String CACHE_CATEGORY_DESCRIPTION = "Lansadex Object caches";
    private static final String CACHE_INSTANCE_DESCRIPTION = "[none]";

    public CacheInfoCounter(Cache cache) 
    {
        // The weak reference lets the cache be collected even while this counter object still
        // exists.
        m_CacheRef = new XPWeakReference(cache);

        // we need to determine an instance name for this counter.
        // If the cache has no name, make the name "[unnamed]"
        String temp = cache.GetName();
        if (temp == null || temp.length() == 0)
        {
        	temp =  "[unnamed]";        
        }

        m_InstanceName = temp;

    }


    // identifying and configuration
    public String GetCategoryName() { return CacheInfoCounter.CACHE_CATEGORY_NAME; }
    public String GetCategoryDescription() { return CacheInfoCounter.CACHE_CATEGORY_DESCRIPTION; }
    public String GetCategoryInstanceName() { return m_InstanceName; }
    public String GetCategoryInstanceDescription() { return CacheInfoCounter.CACHE_INSTANCE_DESCRIPTION; }

    // counters
    public long GetCounterSize()
    {
	    // The reference is read once into a local so the null check and the call use the same
	    // object; reading it twice could find it collected in between.
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
        {
            return cache.GetSize();
	    }
	    return 0;
    }

    public long GetCounterMaxSize()
    {
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
            return cache.GetMaxSize();
	    return 0;
    }

    public long GetCounterNumInserts()
    {
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
            return cache.GetNumInserts();
	    return 0;
    }

    public long GetCounterNumDeletes()
    {
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
            return cache.GetNumDeletes();
	    return 0;
    }

    public long GetCounterNumSearches()
    {
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
            return cache.GetNumSearches();
	    return 0;
    }

    public long GetCounterNumHits()
    {
	    Cache cache = (Cache)m_CacheRef.Get();
	    if (cache != null)
            return cache.GetNumHits();
	    return 0;
    }

    // NOTE: we're doing the computation of hit rate here
    public float GetCounterHitRate()
    {
	    // Zero searches, or a collected cache, yields 0 instead of dividing by zero; for example,
	    // 50 hits over 200 searches gives 0.25.
	    if (GetCounterNumSearches() <= 0)
		    return 0.0F;

	    float hitRate = (float)GetCounterNumHits() / (float)GetCounterNumSearches();
	    return hitRate;
    }

    // NOTE: we're doing the computation of utilization here
    public float GetCounterUtilization()
    {
	    // The same guard applies to capacity; for example, size 30 with max size 120 gives 0.25.
	    if (GetCounterMaxSize() <= 0)
		    return 0.0F;

	    float util = (float)GetCounterSize() / (float)GetCounterMaxSize();
	    return util;
    }
}
