/*
 * Pools idle outgoing connections and SSL channels, each in its own hashtable that maps a
 * PTIPEndPoint to a list of timestamped CacheEntry wrappers. Put pushes onto the front of an
 * endpoint's list and Get pops from the front, so the most recently cached item is reused first.
 * An endpoint's key disappears once its list is emptied. Start must run before any Put or Get,
 * since it creates both tables and launches a thread that periodically drops expired entries and
 * calls RemoveFromCache on them. Stop interrupts that thread, which hands every remaining item to
 * RemoveFromCache before exiting.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.IXPDictionaryEntry;
import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openfoundation.util.XPThreadInterruptedException;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * this class is responsible for caching outgoing connection. depending on client's
 * request, the connection may or may not be closed. that means when the
 * same client might want to join against the same server/port
 */
public class PTConnectionCache extends PTOpenHttpBaseObject implements
        IXPRunnable
{
    /**
     * Interval between expiration sweeps, set to the smaller of the two timeouts so the stricter
     * one is honored; e.g. 30000 and 60000 give 30000.
     */
    private int _sleepTime;
    private int _connectionTimeOutMilliSecs;
    private int _sslChannelTimeOutMilliSecs;
    /**
     * Maps each endpoint to a newest-first list of CacheEntry; the sweep thread sets it to null on
     * exit, and Start and Stop test it to tell whether the cache is running.
     */
    private XPHashtable _connectionCache;
    /**
     * Number of SSL channels per endpoint that expiration leaves in place even when they are
     * expired; plain connections are swept with a minimum of 0.
     */
    private int _minSslChannelCount = 0;
    private XPHashtable _sslChannelCache;
    
    private XPThread _myThread;

    public PTConnectionCache(PTOpenHttpService service)
    {
        super(service, "OpenKernel.OpenHttp.Network");
        // Config gives seconds while the sweep works in milliseconds, e.g. 30 becomes 30000.
        _connectionTimeOutMilliSecs = Config.ConnectionTimeoutSec() * 1000;
        _sslChannelTimeOutMilliSecs = Config.SSLConnectionTimeoutSec() * 1000;
        Logger.Debug("connection time out {0} and ssl channel timeout {1} in seconds." ,
           _connectionTimeOutMilliSecs/1000 , _sslChannelTimeOutMilliSecs/1000);
        _sleepTime = ((_connectionTimeOutMilliSecs < _sslChannelTimeOutMilliSecs)
                ? _connectionTimeOutMilliSecs : _sslChannelTimeOutMilliSecs);
    }
    
    /**
     * @param connCacheTimeInMilliSecs
     * @param sslChannelCacheTimeInMilliSecs
     */
    public PTConnectionCache(PTOpenHttpService service, int connCacheTimeInMilliSecs, 
            int sslChannelCacheTimeInMilliSecs)
    {
        super(service, "OpenKernel.OpenHttp.Network");
        // These arguments are taken as milliseconds as given, with no conversion.
        _connectionTimeOutMilliSecs = connCacheTimeInMilliSecs;
        _sslChannelTimeOutMilliSecs = sslChannelCacheTimeInMilliSecs;
        Logger.Debug("connection time out {0} and ssl channel timeout {1} in seconds." ,
           _connectionTimeOutMilliSecs/1000 , _sslChannelTimeOutMilliSecs/1000);
        _sleepTime = ((_connectionTimeOutMilliSecs < _sslChannelTimeOutMilliSecs)
                ? _connectionTimeOutMilliSecs : _sslChannelTimeOutMilliSecs);
    }
    
    /**
     * @param minSslChannelCount
     */
    public void SetMinSslChannelCount(int minSslChannelCount)
    {
        _minSslChannelCount = minSslChannelCount;
    }
    
    public int GetMinSslChannelCount()
    {
        return _minSslChannelCount;
    }
    
    public void Start()
    {
        Logger.Debug("Starting...");
        // A non-null table marks a running cache; returning here avoids creating a second sweep
        // thread and replacing the tables.
        if (_connectionCache != null)
        {
            Logger.Warn("Already started.");
            return;
        }
        _connectionCache = new XPHashtable();
        _sslChannelCache = new XPHashtable();
        _myThread = new XPThread(this);
        _myThread.SetBackground(true);
        _myThread.Start();
        Logger.Debug("Started.");
    }

    public void Stop()
    {
        Logger.Debug("Stopping...");
        if (_connectionCache == null)
        {
            Logger.Warn("Not started.");
            return;
        }
        // The interrupt ends the Sleep in run, whose handler flushes both caches and then sets
        // _connectionCache to null.
        _myThread.Interrupt();
        //wait for it terminate to clear caches
        while (_connectionCache != null) 
        {
            // Yields while polling for the sweep thread to null the table, so Stop returns only
            // after both caches have been flushed.
            XPThread.Sleep(0);
        }
        _myThread = null;
        Logger.Debug("Stopped.");
    }
    
    public void PutConnection(PTIPEndPoint ep, IPTConnectionCacheItem item)
    {
        Logger.Debug("putting connection to {0} on cache." , ep);
        Put(ep, item, _connectionCache);
    }
    
    public void PutSslChannel(PTIPEndPoint ep, IPTConnectionCacheItem item)
    {
        Logger.Debug("putting ssl channel tp {0} on cache." , ep);
        Put(ep, item, _sslChannelCache);
    }

    private void Put(PTIPEndPoint ep, IPTConnectionCacheItem item, XPHashtable cache)
    {
        // Locking the table itself keeps Put, Get, counting and sweeps on the same table from
        // interleaving.
        synchronized (cache)
        {
            IXPList ls = (IXPList) cache.GetElement(ep);
            if (ls == null)
            {
                ls = new XPArrayList();
                // Inserting at index 0 keeps each list newest-first, which Get and the sweep rely
                // on.
                ls.Insert(0, new CacheEntry(item));
                cache.PutElement(ep, ls);
            }
            else
            {
                ls.Insert(0, new CacheEntry(item));
            }
        }
    }
    
    public IPTConnectionCacheItem GetConnection(PTIPEndPoint ep)
    {
        Logger.Debug("Getting connection from cache to {0}." , ep);
        IPTConnectionCacheItem item = Get(ep, _connectionCache);
        if (item == null)
        {
            Logger.Debug("no cached connection found.");
        }
        
        return item;
    }

    public IPTConnectionCacheItem GetSslChannel(PTIPEndPoint ep)
    {
        Logger.Debug("Getting ssl shannel from cache to {0}." , ep);
        IPTConnectionCacheItem item = Get(ep, _sslChannelCache);
        if (item == null)
        {
            Logger.Debug("no cached ssl channel found.");
        }
        
        return item;
    }

    private IPTConnectionCacheItem Get(PTIPEndPoint ep, XPHashtable cache)
    {
        // Every path that empties a list also removes its key, so a list found here has at least
        // one entry for RemoveAt(0).
        synchronized (cache)
        {
            IXPList ls = (IXPList) cache.GetElement(ep);
            if (ls == null)
            {
                return null;
            }
        
            IPTConnectionCacheItem item;
            synchronized (ls)
            {
                // Index 0 holds the most recently cached item; e.g. after Put A then Put B, Get
                // yields B and leaves A.
                CacheEntry centry = (CacheEntry) ls.RemoveAt(0);
                if (ls.IsEmpty())
                {
                    // Dropping the key keeps the rule that no empty list sits in the table.
                    cache.RemoveElement(ep);
                }
                
                item = centry._item;
            }
            return item;
        }
    }
    
    /**
     * Loops sleeping and sweeping; any exception other than interruption is logged and the loop
     * carries on, while interruption flushes both caches and exits.
     */
    public void run()
    {
        Logger.Debug("connection cache thread started.");
        while (true)
        {
            try
            {
                XPThread.Sleep(_sleepTime);
                
                processConnectionExpiration();
            }
            catch (XPThreadInterruptedException ie)
            {
                Logger.Debug(ie, "connection cache thread interrupted. Shutting down.");
                processShutdown();
                break;
            }
            catch (Exception e)
            {
                Logger.Warn(e, "Unexpected exception in connection cache thread. Continue.");
            }
        }
        // Setting the table to null is the signal Stop waits on, so it has to come after
        // processShutdown.
        _connectionCache = null;
        Logger.Debug("connection cache thread stopped.");
    }
    
    private void processConnectionExpiration()
    {
        Logger.Debug("checking expired connection.");
        processExpiration(_connectionCache, 0, _connectionTimeOutMilliSecs);
        Logger.Debug("checking expired ssl channel.");
        // The SSL sweep passes _minSslChannelCount so that many channels per endpoint survive
        // expiry, while plain connections can all be dropped.
        processExpiration(_sslChannelCache, _minSslChannelCount, _sslChannelTimeOutMilliSecs);
    }

    private void processExpiration(XPHashtable cache, int minCount, int timeoutMilliSecs)
    {
        // Expired entries are gathered here and their RemoveFromCache calls are made after the
        // lock is released, so those calls never run while the table is locked.
        XPArrayList removeList = new XPArrayList();
        synchronized (cache)
        {
            if (cache.IsEmpty())
                return;
            
            // Keys are collected and removed after the enumeration finishes rather than while the
            // enumerator walks the table.
            XPArrayList toBeRemoved = new XPArrayList();
            long currentTime = XPSystem.GetCurrentTimeMilliSec();
            IXPDictionaryEnumerator denum = cache.GetEnumerator();
            while (denum.MoveNext() == true)
            {
                IXPDictionaryEntry dentry = denum.GetCurrentDictionaryEntry();
                IXPList hostCache = (IXPList) dentry.GetValue();
                PTIPEndPoint ep = (PTIPEndPoint) dentry.GetKey();
                // Scans from the newest entry and stops once the list is down to minCount; e.g.
                // with minCount 2 and entries [fresh, expired, expired], only the first expired
                // one is removed.
                for (int i = 0; i < hostCache.GetSize() && hostCache.GetSize() > minCount; )
                {
                    CacheEntry centry = (CacheEntry) hostCache.GetElement(i);
                    // Sweeps run every _sleepTime, so an entry can outlive its timeout by up to
                    // one interval: with both at 30000, an entry cached 1 ms after a sweep is
                    // 29999 ms old at the next one and goes only at the sweep after.
                    if (centry.IsExpired(currentTime, timeoutMilliSecs))
                    {
                        Logger.Debug("removing from cache for {0}." , ep);
                        removeList.Add(centry);
                        hostCache.RemoveAt(i);
                    }
                    else
                    {
                        // i advances only when nothing was removed, because RemoveAt shifts the
                        // next entry into slot i.
                        ++i;
                    }
                }
                
                if (hostCache.IsEmpty() == true)
                {
                    Logger.Debug( "to be removed the connection list for " + ep.toString());
                    toBeRemoved.Add(dentry.GetKey());
                }
            }

            //remove the hostCache
            for (int i = 0; i < toBeRemoved.GetSize(); ++i)
            {
                cache.RemoveElement(toBeRemoved.GetElement(i));
            }
        }

        IXPEnumerator it = removeList.GetEnumerator();
        while (it.MoveNext() == true)
        {
            CacheEntry centry = (CacheEntry) it.GetCurrent();
            centry._item.RemoveFromCache();
        }

    }
    
    /**
     * Calls RemoveFromCache on every cached item without taking the table lock and without
     * removing entries from the lists.
     */
    private void shutdownCache(XPHashtable cache)
    {
        if (cache.IsEmpty())
        {
            return;
        }
        
        IXPDictionaryEnumerator denum = cache.GetEnumerator();
        while (denum.MoveNext() == true)
        {
            IXPDictionaryEntry dentry = denum.GetCurrentDictionaryEntry();
            IXPList connections = (IXPList)dentry.GetValue();
            for (int i = 0; i < connections.GetSize(); ++i)
            {
                CacheEntry centry = (CacheEntry) connections.GetElement(i); 
                centry._item.RemoveFromCache();
            }
        }       
    }
    
    private void processShutdown()
    {
        try
        {
            Logger.Debug("Connection cache: shutting down");
            shutdownCache(_connectionCache);
            Logger.Debug("sslcache: shutting down");
            shutdownCache(_sslChannelCache);
        }
        catch (Exception e)
        {
            // Errors are printed instead of rethrown so run still reaches the line that nulls
            // _connectionCache and releases Stop.
            new XPException(e).PrintStackTrace();
        }
    }
    
    /**
     * Pairs an item with the time it was wrapped, which is the moment Put stored it.
     */
    private static class CacheEntry
    {
        IPTConnectionCacheItem _item;
        long _cachedTime;
        
        CacheEntry(IPTConnectionCacheItem item)
        {
            _item = item;
            _cachedTime = XPSystem.GetCurrentTimeMilliSec();
        }
        
        boolean IsExpired(long currentTime, long expirationTimeout)
        {
            // The comparison is strict, so an age exactly equal to the timeout is not yet expired.
            return ((currentTime - _cachedTime) > expirationTimeout);
        }
    }
    
    //stats
    public int GetCachedConnectionCount(PTIPEndPoint ep)
    {
        return GetCachedItemCount(ep, _connectionCache);
    }
    
    public int GetCachedSslChannelCount(PTIPEndPoint ep)
    {
        return GetCachedItemCount(ep, _sslChannelCache);
    }
    
    /**
     * Returns 0 for an endpoint with no list; the count includes expired entries not yet swept.
     */
    private int GetCachedItemCount(PTIPEndPoint ep, XPHashtable cache)
    {
        synchronized (cache)
        {
            IXPList ls = (IXPList) cache.GetElement(ep);
            if (ls == null)
            {
                return 0;
            }
            
            return ls.GetSize();
        }
    }
}
