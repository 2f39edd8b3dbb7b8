/*
 * Gives every OpenHttp object shared access to its owning PTOpenHttpService: the logger, config
 * and parent are taken from the service in the constructor. Shared objects (DNS resolver, load
 * balancer, selector factory, HTTP cache) are fetched on each call from the service's global
 * variable table by the GLOBAL_* keys and cast to their type. The counter helpers update a named
 * per-instance counter together with the matching "Total" instance of the same category. The
 * parent service is required at construction, and every other member relies on it.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.impl.openhttp.core.network.PTSelectorFactory;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKIPLoadBalancer;
import com.lansadex.openkernel.impl.openhttp.util.PTLongCounter;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * All non-exported OpenHttp objects inherit from this one.
 */
public class PTOpenHttpBaseObject {

    /**
     * Keys for the parent service's global variable table; the getters below look up the DNS
     * resolver, load balancer, selector factory and HTTP cache by these names.
     */
    public static final String GLOBAL_SELECTOR_FACTORY = "SELECTOR_FACTORY";

    public static final String GLOBAL_DNS_RESOLVER = "DNS_RESOLVER";

    public static final String GLOBAL_IP_LOADBALANCER = "IP_LOADBALANCER";
    
    public static final String GLOBAL_HTTP_CACHE = "HTTP_CACHE";
    
    public static final String GLOBAL_CACHE_OVERRIDE = "CACHE_OVERRIDE";

    public static final String GLOBAL_CHARSET_CONVERTER = "CHARSET_CONVERTER";

    /**
     * Use this one for generic objects.
     */
    public static final String COMPONENT_NAME_HTTP_CORE = "OpenKernel.OpenHttp.Core";

    /**
     * Networking stuff: sockets, etc.
     */
    public static final String COMPONENT_NAME_HTTP_NETWORK = "OpenKernel.OpenHttp.Network";

    /**
     * HTTP data plug-ins
     */
    public static final String COMPONENT_NAME_HTTP_PLUGINS = "OpenKernel.OpenHttp.Plugins";
    /**
     * Component names passed to GetLogger so each area of OpenHttp logs under its own name.
     */
    public static final String COMPONENT_NAME_HTTP_CACHE = "OpenKernel.OpenHttp.Cache";

    public static final String COMPONENT_NAME_HTTP_COOKIES = "OpenKernel.OpenHttp.Cookies";

    public static final String COMPONENT_NAME_HTTP_PARSING = "OpenKernel.OpenHttp.Parsing";

    public static final String COMPONENT_NAME_HTTP_COUNTERS = "OpenKernel.OpenHttp.Counters";

    public static final String COMPONENT_NAME_HTTP_URL = "OpenKernel.OpenHttp.Url";
    
    public static final String COMPONENT_NAME_HTTP_LB = "OpenKernel.OpenHttp.LoadBalancer";


    /*
     * OpenHTTP counter categories, instances and counters
     */

    // The category for low level OpenHTTP performance statistics, such as the number of sockets
    public static final String CATEGORY_NETWORK_LOW_LEVEL = "OpenHTTP: Low-Level Network Counter";
    /**
     * Each category description is meant to accompany the category name declared just above it.
     */
    public static final String CATEGORY_DESC_NETWORK_LOW_LEVEL = "Provides low-level network statistics";

    // The category for mid level OpenHTTP performance statistics, such as the number of requests/responses
    public static final String CATEGORY_NETWORK_HTTP_LEVEL = "OpenHTTP: Http-Level statistics";
    public static final String CATEGORY_DESC_NETWORK_HTTP_LEVEL = "Provides HTTP statistics like number of requests/responses/etc.";
    
    /**
     * Instance name under which the counter helpers also record an aggregate across all instances
     * of a counter.
     */
    public static final String INSTANCE_TOTAL = "Total";


    // Individual counter names for low level statistics
    public static final String COUNTER_OPEN_SOCKETS_PLAIN = "Open Sockets";
    public static final String COUNTER_OPEN_SOCKETS_SSL = "Open SSL Sockets";
    public static final String COUNTER_ACTIVE_SOCKETS_PLAIN = "Active Sockets";
    public static final String COUNTER_ACTIVE_SOCKETS_SSL = "Active SSL Sockets";
    public static final String COUNTER_CACHED_SOCKETS_PLAIN = "Cached Sockets";
    public static final String COUNTER_CACHED_SOCKETS_SSL = "Cached SSL Sockets";
    public static final String COUNTER_SOCKET_ERRORS = "Socket Errors";
    public static final String COUNTER_SOCKET_ERRORS_SSL = "SSL Socket Errors";
    public static final String COUNTER_SOCKET_BYTES_SENT = "Bytes Sent";
    public static final String COUNTER_SOCKET_BYTES_SENT_SSL = "SLL Bytes Sent";
    public static final String COUNTER_SOCKET_BYTES_RECEIVED = "Bytes Received";
    public static final String COUNTER_SOCKET_BYTES_RECEIVED_SSL = "SSL Bytes Received";

    // Individual counter names for HTTP-protocol specific level statistics
    public static final String COUNTER_REQUESTS_PROCESSED = "Processed requests";
    public static final String COUNTER_REQUESTS_ACTIVE = "Active requests";
    public static final String COUNTER_REQUESTS_FAILED = "Failed requests";
    public static final String COUNTER_REQUESTS_TIMEDOUT = "Timed out requests";
    public static final String COUNTER_CACHE_HITS = "Cache hits";
    public static final String COUNTER_CACHE_VALIDATES = "Not Modified (304) responses";
    public static final String COUNTER_DESC_REQUESTS_PROCESSED = "Number of requests processed by OpenHTTP";

    /**
     * Public fields set once by the constructor from the parent service; they stay null only if a
     * subclass bypasses that constructor, which the private no-arg constructor prevents.
     */
    public IOKLogger Logger = null;
    public PTHttpConfig Config = null;
    public IOKComponent RawConfig = null;

    /**
     * Source of global variables, counters, cached loggers and configuration; non-null after
     * construction.
     */
    private PTOpenHttpService m_parentService;

    // don't allow default constructors

    @SuppressWarnings("unused")
    private PTOpenHttpBaseObject() {}

    /**
     * Logs under the generic core component name.
     */
    public PTOpenHttpBaseObject(PTOpenHttpService parentService) {
        this(parentService, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_CORE);
    }

    public PTOpenHttpBaseObject(PTOpenHttpService parentService, String strComponentName) {
        // Rejected here because every getter and counter helper dereferences the parent service
        // without its own check.
        if (null == parentService)
        {
            throw new XPException("PTOpenHttpBaseObject() - can't create object with no parent service!");
        }
        // Must be assigned before GetLogger runs, since GetLogger reads m_parentService.
        m_parentService = parentService;
        // GetLogger is public and non-final, so a subclass override is already called here, before
        // the subclass's own fields are initialised.
        Logger = this.GetLogger(strComponentName);
        RawConfig = m_parentService.GetConfig();
        Config = m_parentService.GetHttpConfig();
    }


    public PTOpenHttpService GetParentService()
    {
        return m_parentService;
    }

    public PTDNSResolver GetDNSResolver()
    {
        // The cast assumes the service stored a PTDNSResolver under this key; a value of any other
        // type makes it throw ClassCastException.
        Object oDnsWorker = m_parentService.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_DNS_RESOLVER);
        return (PTDNSResolver) oDnsWorker;
    }

    public IOKIPLoadBalancer GetLoadBalancer()
    {
        Object oLb = m_parentService.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_IP_LOADBALANCER);
        return (IOKIPLoadBalancer) oLb;
    }
    
    public PTSelectorFactory GetSelectorFactory()
    {
        Object oSelectorFactory = m_parentService.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_SELECTOR_FACTORY);
        return (PTSelectorFactory) oSelectorFactory;
    }
    
    public PTHttpCache GetHttpCache()
    {
        Object oHttpCache = m_parentService.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_HTTP_CACHE);
        return (PTHttpCache) oHttpCache;
    }
    
    /**
     * @param strComponentName is one of PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_*
     */
    public IOKLogger GetLogger(String strComponentName)
    {
        // Passes the runtime class, so a subclass instance asks for a logger keyed by its own
        // class, not by PTOpenHttpBaseObject.
        return m_parentService.GetCachedLogger(strComponentName, getClass());
    }


    /**
     * Retrieves a counter with a given name
     */
    public PTLongCounter GetCounter(String strCategory, String strInstance, String strCounter)
    {
        // Plain lookup for the exact instance; unlike the helpers below it does not touch the
        // Total instance.
        return m_parentService.GetCounter(strCategory, strInstance, strCounter);
    }

    /**
     * Increments performance statistics counter
     * 
     * @param strInstance e.g. "MyLoadBalancer@ldap://localhost:8005"
     */
    public void IncrementCounter(String strCategory, String strInstance, String strCounter)
    {
        m_parentService.GetCounter(strCategory, INSTANCE_TOTAL, strCounter).Increment();
        m_parentService.GetCounter(strCategory, strInstance, strCounter).Increment();
    }

    /**
     * Decrements performance statistics counter
     * 
     * @param strInstance e.g. "MyLoadBalancer@ldap://localhost:8005"
     */
    public void DecrementCounter(String strCategory, String strInstance, String strCounter)
    {
        // Mirrors IncrementCounter, so Total stays equal to the sum of the instances only if
        // increments and decrements are paired through these helpers.
        m_parentService.GetCounter(strCategory, INSTANCE_TOTAL, strCounter).Decrement();
        m_parentService.GetCounter(strCategory, strInstance, strCounter).Decrement();
    }
    
    public void IncrementTotalsCounter(String strCategory, String strCounter)
    {
        // Updates only the aggregate, for events that have no specific instance to charge.
        m_parentService.GetCounter(strCategory, INSTANCE_TOTAL, strCounter).Increment();
    }
    
    public void DecrementTotalsCounter(String strCategory, String strCounter)
    {
        m_parentService.GetCounter(strCategory, INSTANCE_TOTAL, strCounter).Decrement();
    }
    
    public void AddCounter(String strCategory, String strInstance, String strCounter, long addValue)
    {
        // Adds the same amount to Total and to the instance; for example, 512 bytes sent with
        // addValue 512 raises both counters by 512.
        m_parentService.GetCounter(strCategory, INSTANCE_TOTAL, strCounter).Add(addValue);
        m_parentService.GetCounter(strCategory, strInstance, strCounter).Add(addValue);
    }  

}
