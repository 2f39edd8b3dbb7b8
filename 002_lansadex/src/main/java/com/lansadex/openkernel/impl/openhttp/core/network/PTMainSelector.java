/*
 * Routes each network request either down a chain to the next selector or to a per-connection
 * selector, picking a plain TCP path or an SSL path. It reuses connections held in the connection
 * cache, keyed by remote endpoint. AddRequest stores the chosen selector on the request as an
 * attachment. RemoveRequest and the four notification toggles later read that attachment back, so
 * AddRequest must run first. When a request borrowed a cached connection, RemoveRequest hands it
 * back to the cache, and the active and cached socket counters are shifted to match.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openkernel.http.IOKLoadBalancer;
import com.lansadex.openkernel.http.IOKNetworkEventProcessor;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.impl.openhttp.core.NoCachedSelectorException;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * main selector. it handles all the traffic at low level
 */
public abstract class PTMainSelector extends PTOpenHttpBaseObject implements
        IOKSelector
{
    /**
     * Attachment keys under which per-request state is stored on the request itself. The selector
     * key holds the chosen selector for the request's lifetime. The cache-info key is set only
     * when a cached connection was reused.
     */
    final static String ATTACHMENT_SELECTOR = 
        "com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.selector";
    final static String ATTACHMENT_CACHE_INFO = 
        "com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info";
    final static String ATTACHMENT_SSL_CHANNEL = 
        "com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.ssl.channel";
    
    /**
     * Receives every call for a request that ShouldHandle rejects; it is dereferenced without a
     * null check, so it must be set whenever a subclass can reject a request.
     */
    protected IOKSelector _next;
    protected PTConnectionCache _connectionCache;
    
    /**
     * Both are assigned in Start; the load balancer falls back to a round-robin one only if
     * nothing set it before Start ran.
     */
    protected PTSocketSelector[] _selectors;
    protected IOKLoadBalancer _loadBalancer;
    
    public PTMainSelector(PTOpenHttpService service, IOKSelector next, 
            PTConnectionCache connectionCache)
    {
        super(service, "OpenKernel.OpenHttp.Network");
        _next = next;
        _connectionCache = connectionCache;
    }
    
    /**
     * select between ssl and tcp
     */
    public boolean AddRequest(IOKNetworkEventProcessor request)
    {
        if (!ShouldHandle(request))
        {
            return _next.AddRequest(request);
        }
        
        IOKSelector selector = null;
        // Each pass looks the selector up again, so a retry can get a different cached connection
        // or a new one. Only PTCachedConnectionClosedException restarts the loop; anything else,
        // including NoCachedSelectorException from GetSSLSelector, propagates to the caller.
        while (true)
        {
            if (!IsSSLRequest(request))
            {
                selector = GetSelector(request);
            }
            else
            {
                selector = GetSSLSelector(request);
            }
            
            //get one, store it for the lifetime of the request. it's going to be
            //necessary when removing the request
            request.SetAttachment(ATTACHMENT_SELECTOR, selector);
    
            try
            {
                boolean result = selector.AddRequest(request);
                // Clearing the attachment on failure means a later RemoveRequest finds no selector
                // and only logs, instead of removing from a selector that never took the request.
                if (!result)
                {
                    //the request wasn't added to a selector
                    request.SetAttachment(ATTACHMENT_SELECTOR, null);
                }
                return result;
            }
            catch (PTCachedConnectionClosedException e)
            {
                //this means that the cached connection is closed already. try again
                //and get some other connection
            }
        }
    }
    
    /**
     * removes the request from its selector. if the request used a cached
     * connection, the connection is put back on cache for future use.
     */
    public boolean RemoveRequest(IOKNetworkEventProcessor request, boolean bCloseConnection)
    {
        if (!ShouldHandle(request))
        {
            return _next.RemoveRequest(request, bCloseConnection);
        }
        
        // The active counter is decremented before the selector check, pairing with the increment
        // GetSelector or GetSSLSelector made. It happens even when no selector is attached.
        boolean sslReq = IsSSLRequest(request);
        if (sslReq)
        {
            DecrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active SSL Sockets");
        }
        else
        {
            DecrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active Sockets");
        }
        
        boolean result = false;
        
        IOKSelector selector = (IOKSelector) request
                .GetAttachment(ATTACHMENT_SELECTOR);
        
        if (selector != null) 
        {
            result = selector.RemoveRequest(request, bCloseConnection);
            request.SetAttachment(ATTACHMENT_SELECTOR, null);
    
            // Cache info exists only if GetSelector or GetSSLSelector reused a cached connection.
            // Whether the connection is returned depends only on that, not on bCloseConnection.
            PTSelectorCacheInfo cachInfo = (PTSelectorCacheInfo) request
                    .GetAttachment(ATTACHMENT_CACHE_INFO);
            if (cachInfo != null)
            {
                //put selector in cache
                PTIPEndPoint ep = new PTIPEndPoint(GetParentService(), request
                        .GetRemoteIPAddress(), request.GetRemotePort(), request
                        .GetRemoteHostName(), request.GetURLPort());
                Logger.Debug("caching connection for request {0}",
                  ((Object) request).hashCode());
                _connectionCache.PutConnection(ep, cachInfo);
                
                //update the counter stat. note the counter name
                if (sslReq)
                {
                    IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Cached SSL Sockets");    
                }
                else
                {
                    IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Cached Sockets");
                }
                
            }
        }
        else
        {
            Logger.Debug("remove request {0} without selector attachment",
                  ((Object) request).hashCode());
        }
        
        return result;
    }
    
    /**
     * Each of the four notification toggles forwards to the selector stored by AddRequest. They
     * return false when no selector is attached, e.g. after a failed AddRequest or after
     * RemoveRequest.
     */
    public boolean TurnOffWriteNotification(IOKNetworkEventProcessor request)
    {
        if (!ShouldHandle(request))
        {
            return _next.TurnOffWriteNotification(request);
        }
        
        IOKSelector selector = (IOKSelector) request.GetAttachment(ATTACHMENT_SELECTOR);
        if (null != selector)
        {
            return selector.TurnOffWriteNotification(request);
        }
        
        return false;
    }
    
    public boolean TurnOffReadNotification(IOKNetworkEventProcessor request)
    {
        if (!ShouldHandle(request))
        {
            return _next.TurnOffReadNotification(request);
        }
        
        IOKSelector selector = (IOKSelector) request.GetAttachment(ATTACHMENT_SELECTOR);
        if (null != selector)
        {
            return selector.TurnOffReadNotification(request);
        }
        
        return false;
    }
    
    public boolean TurnOnWriteNotification(IOKNetworkEventProcessor request)
    {
        if (!ShouldHandle(request))
        {
            return _next.TurnOnWriteNotification(request);
        }
        
        IOKSelector selector = (IOKSelector) request.GetAttachment(ATTACHMENT_SELECTOR);
        if (null != selector)
        {
            return selector.TurnOnWriteNotification(request);
        }
        
        return false;
    }
    
    public boolean TurnOnReadNotification(IOKNetworkEventProcessor request)
    {
        if (!ShouldHandle(request))
        {
            return _next.TurnOnReadNotification(request);
        }
        
        IOKSelector selector = (IOKSelector) request.GetAttachment(ATTACHMENT_SELECTOR);
        if (null != selector)
        {
            return selector.TurnOnReadNotification(request);
        }
        
        return false;
    }

    /**
     * Must run before requests arrive so the selector array and load balancer are in place.
     */
    public void Start(PTSocketSelector[] selectors)
    {
        _selectors = selectors;
        if (null == _loadBalancer)
            _loadBalancer = new RoundRobinLoadBalancer(GetParentService());
    }
    
    public void Stop()
    {
        
    }
    
    protected boolean IsSSLRequest(IOKNetworkEventProcessor request)
    {
        // A request that is setting up a proxy tunnel counts as SSL even if it is not itself
        // secure, so the proxy connection goes through GetSSLSelector.
        return (request.IsSecure() || request.IsSettingUpTunnel());
    }
    
    abstract protected boolean ShouldHandle(IOKNetworkEventProcessor request);

    /**
     * tries to use a cached connection for the request.  If nothing is cached,
     * it will get a new selector
     */
    protected IOKSelector GetSelector(IOKNetworkEventProcessor request)
    {
        // Example: on a cache hit for host h, Cached Sockets for h drops by one and Active Sockets
        // rises by one, and the cached selector is returned. On a miss only Active Sockets rises
        // and a new selector is made.
        PTSelectorCacheInfo cacheInfo = GetCachedSelector(request);
        if (cacheInfo != null)
        {
            DecrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Cached Sockets");
            request.SetAttachment(ATTACHMENT_CACHE_INFO, cacheInfo);
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active Sockets");
            // The cache info is attached so RemoveRequest can return this connection to the cache.
            return cacheInfo._selector;
        }
        else 
        {
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active Sockets");
            return GetNewSelector(request);
        }
    }
    
    abstract protected IOKSelector GetNewSelector(IOKNetworkEventProcessor request);

    /**
     * Returns null when the cache holds nothing for this endpoint; both callers rely on that to
     * fall back.
     */
    private PTSelectorCacheInfo GetCachedSelector( IOKNetworkEventProcessor request)
    {
        PTIPEndPoint ep = new PTIPEndPoint(GetParentService(), request
                .GetRemoteIPAddress(), request.GetRemotePort(), request
                .GetRemoteHostName(), request.GetURLPort());
        
        return (PTSelectorCacheInfo) _connectionCache.GetConnection(ep);
    }
    
    /**
     * requests that go through or set up a proxy tunnel always get a new
     * selector. other requests try a cached connection first.
     */
    protected IOKSelector GetSSLSelector(IOKNetworkEventProcessor request)
    {
        // The order of checks matters. A request with tunnel data has already had a successful
        // CONNECT and needs a fresh SSL connection through the proxy. One still setting up the
        // tunnel needs a new connection to the proxy itself. Neither may take a cached channel, so
        // both are checked before the cache lookup.
        if (request.GetTunnelData() != null)
        {
            Logger.Debug("Got a sucessful CONNECT request with SSL proxy. Now start SSL through proxy");
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active SSL Sockets");
            return GetNewSelector(request);
        }
        else if (request.IsSettingUpTunnel())
        {
            Logger.Debug("Connecting to SSL proxy before sending CONNECT request.");
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active SSL Sockets");
            return GetNewSelector(request);
        }
        
        //try cached ssl channel first
        PTSelectorCacheInfo cacheInfo = GetCachedSelector(request);
        if (cacheInfo != null)
        {
            DecrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Cached SSL Sockets");
            request.SetAttachment(ATTACHMENT_CACHE_INFO, cacheInfo);
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active SSL Sockets");
            return cacheInfo._selector;
        }
        //nothing cached, if it's proxied request, it should have been 
        //tunneled already.
        else if (request.ShouldBeTunnelled())
        {
            Logger.Debug("No cached selector found for proxy SSL request. Throw no CachedSelectorException.");
            throw new NoCachedSelectorException();
        }
        else
        {
            Logger.Debug("SSL request");
            IncrementCounter("OpenHTTP: Low-Level Network Counter", request.GetRemoteHostName(), "Active SSL Sockets");
            return GetNewSelector(request);
        }
    } 
}
