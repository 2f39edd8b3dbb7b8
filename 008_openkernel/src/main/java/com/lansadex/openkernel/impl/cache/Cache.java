package com.lansadex.openkernel.impl.cache;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.cache.IOKCache;
import com.lansadex.openkernel.log.IOKLogger;

//
// Custom hash table class for our cache
// The implementation focuses on speed and concurrency
//
// A cache is created with a max size passed in
//  the cache maintains up to MaxSize objects.
//
// Each entry has an "expiration time".
//  the CleanMap function expires objects that are too old and, when the
//  cache is over its limits, evicts the least recently used entries.
//
// This class uses fine-grained locks (one per bucket) to allow multiple threads to 
//  work on the cache at once.
//
// Keys are used as they are passed in.
//
// Implementation: We use a traditional hash-chained bucket table
//
//  Insert rules:
//  1. If Entry exists and overwrite is allowed, override
//  2. If Entry doesn't exist, and cache is full, insert and then run CleanMap(removeLRU=true).
//  3. If Entry doesn't exist, and cache is not full, just insert.
//

public class Cache implements IOKCache
{
	public static final String LOG_COMPONENT_CACHE = "OpenKernel.Cache";
	public Cache(int Size, int SizeInBytes, String Name, boolean DisableLRU, CachingService parent)
	{
    	// Checked before the parent is used, so a bad size fails before any logger or counter is
    	// registered.
    	if (Size <= 0)
    		throw new XPException("Cache size <= 0");

    	m_factory = parent;
        m_logger = parent.GetLogService().GetLogger(
			parent.GetLogService().GetComponent(
				LOG_COMPONENT_CACHE), this.getClass());
        m_maxSize = Size;
        m_maxSizeInBytes = SizeInBytes;
        m_numItems = 0;
        m_numBytes = 0;
        m_BookKeepingLock = new Object();
        m_CacheName = Name;

        // allow load factor of 1.33
        m_LoadFactor = (float)1.33;
        // Gives more buckets than items. For example, Size 100 yields 133 buckets, and Size 1
        // yields 1 bucket.
        m_numBuckets = (int)(Size * m_LoadFactor);
        m_table = new HashEntry[m_numBuckets];
        m_locks = new Object[m_numBuckets];

        // initialize all the locks
        for(int bucket = 0; bucket < m_numBuckets; bucket++)
            m_locks[bucket] = new Object();

        // Starting at construction time means the first CleanMap called with a later time performs
        // a full scan.
        m_SoonestExpire = XPSystem.GetCurrentTimeMilliSec();

        // Init the LRUList
        m_LRUIsActive = !DisableLRU;
        if (m_LRUIsActive)
        {
            m_LRUlock = new Object();
            // Head and tail are sentinels that are never removed, so insert and unlink never meet
            // a null neighbour. The list is empty when tail.previous is head.
            m_LRUHead = new LRUItem(null);
            m_LRUHead.next = m_LRUTail = new LRUItem(null);
            m_LRUTail.previous = m_LRUHead;
        }

        parent.GetCounterSystem().RegisterInstance(new CacheInfoCounter(this));
    } 
	
    public Object Find(int originalKey)
    {
    	// Integer and String keys share one table but never match each other: Integer 5 and "5"
    	// are different keys because equals differs.
    	return Find(new Integer(originalKey));
    }

    public Object Find(String originalKey)
    {
    	return Find((Object)originalKey);
    }
    
    private Object Find(Object originalKey)
    {
        try
        {
        	Object key = mapKeytoInternalKey(originalKey);
		    int hash = key.hashCode();
		    boolean fFound;
		    long now;
		    Object value;
		    int index;
		    HashEntry entry;
		    
		    // now do the work - find the hash bucket we want to search in
		    fFound = false;
		    value = null;
		    now = XPSystem.GetCurrentTimeMilliSec();
		    index = hashToIndex(hash, m_numBuckets);
		    m_numSearches++;
		    // run down the linked list
		    entry = m_table[index];
		    while(entry != null)
		    {
		        if (entry.hash == hash && key.equals(entry.key))
		        {
		            fFound = true;
		            // An expired entry is reported as missing but stays in its bucket until
		            // CleanMap or Erase removes it. Expired reads do not refresh its LRU position.
		            if (entry.expireTime > now)
		            {
		                value = entry.value;
		                if (m_LRUIsActive) lruMarkAccess(entry.item);
		            }
		            break;
		        }
		        entry = entry.next;
		    }
		    if (!fFound) return null;
		    // A stored null value is returned like a miss and is not counted as a hit.
		    if (value == null) return value;
		    m_numHits++;
		    return value;
		} catch (Exception exc) { throw XPException.GetInstance(exc); }
	}


    public boolean Erase(int originalKey)
    {
    	return Erase(new Integer(originalKey));
    }

    public boolean Erase(String originalKey)
    {
       	return Erase((Object)originalKey);
    }
    
    private boolean Erase(Object originalKey)
    {
        try
        {
        	Object key = mapKeytoInternalKey(originalKey);
		    int hash = key.hashCode();
		    int index;
		    int lockbucket;
		    boolean fFound;
		    boolean fNotExpired;
		    HashEntry e;
		    HashEntry previous;
		    long now;
		    
            index = hashToIndex(hash, m_numBuckets);
            lockbucket = indexToLock(index);

            fFound = false;
            fNotExpired = true;
            now = XPSystem.GetCurrentTimeMilliSec();

            // look for the entry in the bucket
            synchronized (m_locks[lockbucket])
            {
                e = m_table[index];
                previous = null;
                while (e != null)
                {
                    if (e.hash == hash && key.equals(e.key))
                    {
                        // bingo, we found it
                        fFound = true;
                        fNotExpired = (e.expireTime > now);
                        if (previous != null)
                            previous.next = e.next;
                        else
                            m_table[index] = e.next;
                        if (m_LRUIsActive)
                            lruRemove(e.item);
                        break;
                    }
                    previous = e;
                    e = e.next;
                }
            }

            // if not found then we're done
            if (!fFound) return false;

            // we found the item in the bucket, adjust the hash stats
            synchronized (m_BookKeepingLock)
            {
                // Same rule as eviction in CleanMap: removing the soonest-expiring entry sets
                // m_SoonestExpire to now so the next cleanup rescans. Entries that never expire
                // never drive this value.
                if (m_SoonestExpire == e.expireTime && e.expireTime != Long.MAX_VALUE)
                {
                    // we just removed the cache's soonest expiring entry
        			// assign now to the cache's soonest expire time
                    m_SoonestExpire = now;
                }
                m_numItems--;
                m_numDeletes++;
                m_numBytes -= e.sizeInBytes;
            }

            // The entry is removed and the counters are adjusted even when it had expired, but
            // then false is returned, the same as for an absent key.
            return fNotExpired;
	    } catch (Exception exc) { throw XPException.GetInstance(exc); }
	}
   
    public void InsertNew(int key, Object value)
    {
        try { InsertNew(new Integer(key), value, 0, Long.MAX_VALUE, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(int key, Object value, boolean overwrite)
    {
        try { InsertNew(new Integer(key), value, 0, Long.MAX_VALUE, overwrite); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(int key, Object value, long TTLms)
    {
        try { InsertNew(new Integer(key), value, 0, TTLms, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(int originalKey, Object value, long TTLms, boolean overwrite)
    {
        try { InsertNew(new Integer(originalKey), value, 0, TTLms, overwrite); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(String key, Object value)
    {
        try { InsertNew(key, value, 0, Long.MAX_VALUE, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(String key, Object value, boolean overwrite)
    {
        try { InsertNew(key, value, 0, Long.MAX_VALUE, overwrite); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(String key, Object value, long TTLms)
    {
        try { InsertNew(key, value, 0, TTLms, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(String originalKey, Object value, long TTLms, boolean overwrite)
    {
        try { InsertNew(originalKey, value, 0, TTLms, overwrite); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    private void InsertNew(Object originalKey, Object value, int sizeOfValueInBytes, long TTLms, boolean overwrite)
    {
        try
        {
	        Object key = mapKeytoInternalKey(originalKey);
		    int hash = key.hashCode();
		    boolean fNew = true;
		    LRUItem lruItem = null;
		    HashEntry entry = null;
		    
		    long now = XPSystem.GetCurrentTimeMilliSec();
		    
		    // Long.MAX_VALUE means the entry never expires. Otherwise the expiry is absolute: now
		    // 1000 with TTL 5000 gives 6000.
		    long expireTime = TTLms != Long.MAX_VALUE ? now + TTLms: Long.MAX_VALUE;

		    int index = hashToIndex(hash, m_numBuckets);
		    int lockbucket = indexToLock(index);
		    
		    // now look for the item in the bucket and swap it out or insert item into the bucket
		    int nValueSizeDelta = 0; // change of the cache's byte usage when an entry is overwritten
	
		    // insert the item
		    synchronized(m_locks[lockbucket])
		    {
            	// see if the entry already exists
	            entry = m_table[index];
	            while(entry != null) 
	            {
	                if (entry.hash == hash && key.equals(entry.key))
	                {
	                    fNew = false;
	
	                    // Without overwrite, the existing value, size and expiry stay as they are,
	                    // but the entry is still moved to the LRU front and the counters are
	                    // untouched.
	                    if (overwrite)
	                    {	
	                    	// The delta is new size minus old size. For example, old 40 and new 0
	                    	// gives -40, applied to m_numBytes later under the bookkeeping lock.
	                    	nValueSizeDelta -= entry.sizeInBytes;
	            	        // Negative sizes are clamped to 0, as in the HashEntry constructor.
	            	        entry.sizeInBytes = sizeOfValueInBytes < 0 ? 0 : sizeOfValueInBytes;	                    	

	                    	// replace the entry value
	                        entry.value = value;
	                        entry.expireTime = expireTime;
	                        
	                        nValueSizeDelta += entry.sizeInBytes;
	                    }
	                    if (m_LRUIsActive)
	                        lruMarkAccess(entry.item);
	                    break;
	                }
	                entry = entry.next;
	            }
	            if (fNew)
	            {
	                // a new item is added to the table, 
	                entry = new HashEntry(hash, 
			        							key, 
										        value, 
                                                sizeOfValueInBytes,
										        m_table[index], 
										        expireTime); 
	                if (m_LRUIsActive)
	                {
	                	// The entry and its LRU item point at each other. Eviction goes from the
	                	// LRU tail to the entry, and removal goes from the entry to its LRU item.
	                	lruItem = entry.item = new LRUItem(entry);
	                	lruInsertAtFront(lruItem);
	                }
	                // The new entry is placed at the head of the chain, with its next set to the
	                // old head.
	                m_table[index] = entry;
	            }
		    }

		    if (fNew)
		    {
		        // a new item is added to the table, let's do the accounting here
		        // otherwise if the item at this key was overwritten, just adjust the byte usage
            	synchronized(m_BookKeepingLock)
            	{
	                if (expireTime < m_SoonestExpire) 
	                	m_SoonestExpire = expireTime;
                    
		            m_numInserts++;
		            m_numItems++;
                    m_numBytes += entry.sizeInBytes;
		            // Insertion triggers cleanup at the item limit (>=), but the eviction loop
		            // only removes while above it (>). With maxSize 100, the 100th item runs
		            // CleanMap but nothing is evicted until the 101st.
		            if (m_numItems >= m_maxSize || m_numBytes > m_maxSizeInBytes)
		            	CleanMap(now, true, false);
            	}
		    }
            else if (overwrite)
            {
            	synchronized(m_BookKeepingLock)
            	{
                    m_numBytes += nValueSizeDelta;
                    if (expireTime < m_SoonestExpire)
                    	m_SoonestExpire = expireTime;
            	}
            }
	    } catch (Exception exc) { throw XPException.GetInstance(exc); }
	}

    // keys are used unchanged as internal keys
    private static Object mapKeytoInternalKey(Object originalKey)
    {
        return originalKey;
    }

    // the cache can "opportunistically" clean itself up
    // it chooses to do so when inserting into cache is being performed
    public void CleanMap(long currentTime, boolean removeLRU, boolean agressiveCleanup)
    {
	    int totalCleaned = 0;
	    
	    // do we know there is something to clean up
	    if (agressiveCleanup || currentTime > m_SoonestExpire)
	    {
	        synchronized (m_BookKeepingLock)
	        {
		        // reset what the soonest expiring entry time is
           	 	m_SoonestExpire = Long.MAX_VALUE;  
                
                int HashChainCnt       = 0;
                int MaxHashChain       = 0;
                
		        // open the table to search for expired entries
	            for (int bucketIndex = 0; bucketIndex < m_numBuckets; bucketIndex++)
	            {
	            	// lock the bucket, could be this bucket has soonest expiring item
	            	synchronized(m_locks[indexToLock(bucketIndex)])
	                {
		                HashEntry entry = m_table[bucketIndex];
		                HashEntry previous = null; 
                        int HashChainLen = 0;

		                while(entry != null)
		                {
		                    // this entry has expired, remove it
		                    if (entry.expireTime <= currentTime)
		                    {			                    	
		                        totalCleaned++;
		
		                        if (previous != null)
		                            previous.next = entry.next;
		                        else
		                            m_table[bucketIndex] = entry.next;
		                        
		                        if (m_LRUIsActive)
		                        	lruRemove(entry.item);
		
		                        m_numItems--;
                                m_numBytes -= entry.sizeInBytes;

		                        // advance to the next row
		                        entry = entry.next;
		                        continue;
		                    }
		                    else if (entry.expireTime < m_SoonestExpire)
		                    {
		                    	// the row is not expired, and expires sooner than our soonest time reset
		                    	m_SoonestExpire = entry.expireTime;
		                    }
		                    previous = entry;
		                    entry = entry.next;

                            HashChainLen++;
                            HashChainCnt++;
                            if (HashChainLen > MaxHashChain)
                            {
                                MaxHashChain = HashChainLen;
                            }
		                }                        
	                }
	            }
	        }	
	    }

	    // do all the work in a sync block
	    synchronized (m_BookKeepingLock)
	    {
		    if (removeLRU)
		    {
			    // clean up the lru list
			    while ((m_numItems > m_maxSize || ((m_maxSizeInBytes > 0) && (m_numBytes > m_maxSizeInBytes))) && m_LRUIsActive)
			    {
	                LRUItem lastLRU = lruGetLast();
	                HashEntry last = lastLRU.entry;
	                												
				    int index = hashToIndex(last.hash, m_numBuckets);
				    int lockbucket = indexToLock(index);
				    totalCleaned++;
			    
	                // remove the least recently used entry from its bucket
				    synchronized (m_locks[lockbucket])
				    {
	                    HashEntry e = m_table[index];
	                    HashEntry previous = null;
	
	                    for (; e != null; previous = e, e = e.next)
	                    {
	                    	// if we found the item in the chain then remove it
	                        if (e == last)
	                        {
			                	// An evicted entry that held the soonest expiry leaves
			                	// m_SoonestExpire stale. Setting it to currentTime makes the next
			                	// CleanMap with a later time rescan and recompute the real
			                	// minimum.
			                	if (m_SoonestExpire == e.expireTime && e.expireTime != Long.MAX_VALUE)
			                	{
			                		m_SoonestExpire = currentTime;
			                	}
	                            if (previous != null)
	                                previous.next = e.next;
	                            else
	                                m_table[index] = e.next;
	
	                            lruRemove(e.item);
	                            m_numItems--;
                                m_numBytes -= e.sizeInBytes;
	                        }
	                    }
	                } 
			    }
		    }
	    }
	    m_logger.Debug("Cache cleanup removed {0} items from Cache '" + m_CacheName + "'", totalCleaned);
	    LogCacheStats();
	}

    private void LogCacheStats()
    {
        m_logger.Debug("Cache '" + m_CacheName + "' contains {0} items ", m_numItems);
        m_logger.Debug("Cache '" + m_CacheName +"' max items is {0} ", m_maxSize);
        m_logger.Debug("Cache '" + m_CacheName +"' current bytes is {0} ", m_numBytes);
        m_logger.Debug("Cache '" + m_CacheName +"' max bytes is {0} ", m_maxSizeInBytes);
        m_logger.Debug("Cache '" + m_CacheName +"' LRU_Enabled is {0} ", m_LRUIsActive);
    }

    public int GetMaxSize()
    {
    	return m_maxSize;
    }

    //
    // you have to run a full CleanMap in order to get the right 
    // m_NumItems count
    //
    public int GetSize()
    {
        try
        {
	        long now = XPSystem.GetCurrentTimeMilliSec();
	        // The pass drops expired entries but evicts nothing, so the count excludes entries
	        // that have expired but not yet been removed.
	        CleanMap(now, false, false);
	        return m_numItems;
	    } catch (Exception exc) { throw XPException.GetInstance(exc); }
	}

    public void Clear()
    {
        // With Long.MAX_VALUE as the time, every entry satisfies expireTime <= currentTime, so the
        // pass empties the table. Removals here are not counted in m_numDeletes.
        try { CleanMap(Long.MAX_VALUE, false, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public boolean IsLRUEnabled()
    {
    	return m_LRUIsActive;
    }

    // creates a new cache of the given size holding the unexpired entries of this cache
    public IOKCache GetResized(int newSize)
    {
    	try
    	{
	        long currentTime = XPSystem.GetCurrentTimeMilliSec();
	        // clone this cache instance
	        Cache newCache = (Cache) m_factory.CreateCache(newSize, m_CacheName, !m_LRUIsActive);
	
	        // do all the work in a sync block
	        synchronized (m_BookKeepingLock)
	        {
	            // open the table to copy the unexpired entries
	            for (int bucketIndex = 0; bucketIndex < m_numBuckets; bucketIndex++)
	            {
	            	synchronized(m_locks[indexToLock(bucketIndex)])
	                {
		                HashEntry entry = m_table[bucketIndex];
		
		                while(entry != null)
		                {
		                    // only copy entries that have not expired yet
		                    if (entry.expireTime > currentTime)
		                    {			                    	
		                    	// Remaining lifetime is converted back to a TTL. An entry expiring
		                    	// at 9000 with currentTime 4000 is inserted with TTL 5000, so its
		                    	// absolute expiry is kept except for clock drift between the two
		                    	// calls.
		                    	newCache.InsertNew(entry.key, 
                                        entry.value,
                                        0,  // NOTE - we dont have the value size here, so just use 0
                                        (entry.expireTime == Long.MAX_VALUE ? Long.MAX_VALUE : (entry.expireTime - currentTime)),
                                        false);
		                    }
		                    entry = entry.next;
		                }
	                }
	            }
	        }
	        return newCache;
    	} catch (Exception exc) { throw XPException.GetInstance(exc); }
    }
		
	public int GetMaxSizeInBytes()
	{
		try
		{
	    	return m_maxSizeInBytes;
	    } catch (Exception exc) { throw XPException.GetInstance(exc); }
	}

    public int GetSizeInBytes()
    {
        try { return m_numBytes; }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(int key, Object value, int sizeInBytes)
    {
        try { InsertNew(new Integer(key), value, sizeInBytes, Long.MAX_VALUE, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

    public void InsertNew(String key, Object value, int sizeInBytes)
    {
        try { InsertNew(key, value, sizeInBytes, Long.MAX_VALUE, true); }
        catch (Exception exc) { throw XPException.GetInstance(exc); }
    }

	public void NotifyEntrySizeChanged(String originalKey, int nNewSizeInBytes)
	{
        try
        {
    	    Object key = mapKeytoInternalKey(originalKey);
		    int hash = key.hashCode();
		    boolean fFound;
		    long now;
		    int index;
		    HashEntry entry;
		    
		    // now do the work - acquire the lock for the hash bucket we want to search in
		    fFound = false;
		    now = XPSystem.GetCurrentTimeMilliSec();
		    index = hashToIndex(hash, m_numBuckets);
		    int lockbucket = indexToLock(index);
		    int nSizeDelta = 0;
            // lock the bucket because we're going to change one of its entries
            synchronized (m_locks[lockbucket])
            {
			    // run down the linked list
			    entry = m_table[index];
			    while(entry != null)
			    {
			        if (entry.hash == hash && key.equals(entry.key))
			        {
			            fFound = true;

			            // Only the size changes here. Expiry is untouched and the entry is moved
			            // to the LRU front.
			            nSizeDelta = nNewSizeInBytes - entry.sizeInBytes;
			            entry.sizeInBytes = nNewSizeInBytes;
			            if (m_LRUIsActive)
			                lruMarkAccess(entry.item);
			            break;
			        }
			        entry = entry.next;
			    }
            } 
		    if (!fFound) 
				return;
		    synchronized (m_BookKeepingLock)
            {
            	m_numBytes += nSizeDelta;
			    // determine if we need to run a full Clean Map because we've 
			    // gone over the max number of bytes
            	if (m_numBytes >= m_maxSizeInBytes)		            	
    		 	{
            		 CleanMap(now, true, false); 
    		 	}
    		}
        } catch (Exception exc) { throw XPException.GetInstance(exc); }
	}
	
    private static final int hashToIndex(int hash, int total)
    {
        // The sign bit is masked rather than using Math.abs, which stays negative for
        // Integer.MIN_VALUE. For example, hash -1 becomes 2147483647, and 2147483647 % 133 = 78.
        return ((hash & 0x7fffffff) % total);
    }

    private static final int indexToLock(int index)
    {
	    // one lock per bucket
	    return index;
    }

	//
	// LRUItem represents the data for use in LRU list
	//
	private static class LRUItem
	{
	    HashEntry   entry; // the owner of this lru 
		LRUItem next;
		LRUItem previous;

	// a freshly created LRU item does not know it's past or it's future	
	    LRUItem(HashEntry entry) 
	    {
	    	// Self-links mark an item that is not yet in the list. lruInsertAtFront overwrites
	    	// both links.
	    	this.entry = entry;
	    	previous = this;
	    	next = this;
	    }
	}
	
	private void lruInsertAtFront(LRUItem item)
	{
		synchronized(m_LRUlock)
		{
			item.next = m_LRUHead.next;
			item.previous = m_LRUHead;
			m_LRUHead.next.previous = item;
			m_LRUHead.next = item;
		}
	}
	
	private void lruMarkAccess(LRUItem item)
	{
        synchronized (m_LRUlock)
        {
            // Find walks buckets without taking the bucket lock, so it can reach an entry whose
            // LRU item lruRemove has already nulled. Returning here keeps a removed item from
            // being relinked into the list.
            if (item.previous == null || item.next == null)
            {
                // item has already been removed from the list. Skip it.
                return;
            }
            item.previous.next = item.next;
            item.next.previous = item.previous;
            item.next = m_LRUHead.next;
            item.previous = m_LRUHead;
            m_LRUHead.next.previous = item;
            m_LRUHead.next = item;
        }
	}

	// removes items from the LRUList that are no longer referenced by a table entry
	private void lruRemove(LRUItem item)
	{
        synchronized (m_LRUlock)
        {
            item.previous.next = item.next;
            item.next.previous = item.previous;
            // The links are nulled, not self-linked, so that lruMarkAccess can tell a removed item
            // from a live one.
            item.previous = null;
            item.next = null;
        }
	}

	private void lruUnlink(LRUItem item)
	{
        synchronized (m_LRUlock)
        {
    		item.previous.next = item.next;
    		item.next.previous = item.previous;
    		// Restores the self-linked "not in list" state, unlike lruRemove, which nulls the
    		// links.
    		item.previous = item;
    		item.next = item;
    	}
	}

	private LRUItem lruGetLast()
	{
        synchronized (m_LRUlock)
        {
            LRUItem item;
            // Returns null when only the two sentinels remain.
            if (m_LRUTail.previous == m_LRUHead) return null;
            // the least recently used item sits just before the tail
            item = m_LRUTail.previous;
            return item;
        }
	}	

	private static class HashEntry
	{
		int 	hash;
		Object 	key;
		Object 	value;
        int     sizeInBytes;
		long 	expireTime;
		LRUItem item;
		HashEntry next;
		
		/**
		 * The hash is stored so chains can compare it before calling equals, and so LRU eviction
		 * can find an entry's bucket from the entry alone.
		 */
		HashEntry(int hash, 
				  Object key, 
				  Object value, 
                  int sizeInBytes,
				  HashEntry next, 
				  long expireTime)
		{
			this.hash = hash;
			this.key = key;
			this.value = value;
            this.sizeInBytes = sizeInBytes < 0 ? 0 : sizeInBytes;
			this.expireTime = expireTime;
			this.next = next;			
		}
	}
		

	private long m_numDeletes = 0, m_numSearches = 0, m_numHits = 0, m_numInserts = 0;

    private int m_maxSize;
    private int m_maxSizeInBytes;
    private int m_numBuckets;
    private int m_numItems;
    private int m_numBytes;
    private float m_LoadFactor;

    // soonest expiring time, CleanMap compares "now" to the m_SoonestExpire
    // to see if a full cleanup is worth doing
    private long m_SoonestExpire;
    
    // whether the LRU list is maintained
    private boolean m_LRUIsActive;
    
    // lock for working with the LRU list 
	private volatile Object 	m_LRUlock;			// gives exclusive access to the LRU list, i.e. the Pointer variables
	private volatile LRUItem	m_LRUHead;			// always points to the head of the LRU List
	private volatile LRUItem 	m_LRUTail; 		    // always points to the tail of the LRU List

	// the hash buckets, each a chain of HashEntry items
    private volatile HashEntry m_table[];
    
    // locks held while changing or reading from buckets
    private volatile Object m_locks[];

    // guards the cache's counters and soonest expire variable
    private Object m_BookKeepingLock;
	
    // descriptive name of cache 
    private String m_CacheName;

    // factory used to create new caches 
    private CachingService m_factory;
    
    private int m_cleaningCounter = 0;
    private IOKLogger  m_logger;
    
    int GetCleaningCounter() 
    {
    	// Pre-increment, so the first call returns 1.
    	return ++m_cleaningCounter;
    }

    /** 
     * The name of this cache.
     */
	public String GetName() 
	{
		return m_CacheName;
	}

	public long GetNumDeletes()
	{
		return m_numDeletes;
	}

	public long GetNumSearches()
	{
		return m_numSearches;
	}

	public long GetNumHits()
	{
		return m_numHits;
	}

	public long GetNumInserts()
	{
		return m_numInserts;
	}
}
