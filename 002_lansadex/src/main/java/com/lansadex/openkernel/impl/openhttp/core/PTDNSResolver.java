/*
 * Resolves "host:port" names asynchronously on a fixed pool of daemon threads. Resolve queues the
 * work; ResolveNow gets candidate addresses from a config-data resolver backed by PTDNS, and the
 * load balancer picks one, given the session's preferred host when the caller's state carries a
 * session. A different pick is stored back as the new preferred host. The callback runs once per
 * Resolve, on a pool thread, with either the address or the exception.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.http.IOKNameResolutionResult;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.network.PTDNS;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKDNSResolver;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKIPLoadBalancer;
import com.lansadex.openkernel.impl.openhttp.util.PTConfigConst;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Resolves "host:port" names on its own threads (configured names first, then DNS),
 * picks one address through the load balancer, keeping the session's preferred host,
 * and calls the result back from one of those threads.
 */
public class PTDNSResolver extends PTOpenHttpBaseObject
{
    private IOKIPLoadBalancer m_loadBalancer;
    private IOKDNSResolver m_resolver;
    private ExecutorService m_threads;

    public PTDNSResolver(PTOpenHttpService service, IOKIPLoadBalancer loadBalancer)
    {
        super(service, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_NETWORK);
        m_loadBalancer = loadBalancer;
        m_resolver = new OKConfigDataDNSResolver(service, new PTDNS(service));
        // Pool size comes from configuration with a default; jobs beyond this many threads wait in
        // the pool's queue.
        int iThreads = RawConfig.getSettingValue(PTConfigConst.JAVA_DNS_MAX_THREAD_COUNT, PTConfigConst.DEFAULT_JAVA_DNS_MAX_THREAD_COUNT);
        m_threads = Executors.newFixedThreadPool(iThreads, new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, "PTDNSResolver");
                // Daemon threads do not keep the JVM alive, so pending lookups do not hold up
                // shutdown.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void Resolve(final String strHostPort, final Object state, final IOKNameResolutionResult callback)
    {
        // Returns at once; the result reaches the caller only through the callback.
        m_threads.execute(new Runnable()
        {
            public void run()
            {
                OKIPAddress ip = null;
                try
                {
                    ip = ResolveNow(strHostPort, state);
                }
                catch (Exception e)
                {
                    // Any exception from the lookup or the load balancer is logged and handed to
                    // the callback in place of an address; the return stops a second callback.
                    Logger.Warn(e, "Resolve() - could not resolve [{0}].", strHostPort);
                    callback.OnResolve(strHostPort, state, XPException.GetInstance(e));
                    return;
                }
                callback.OnResolve(strHostPort, state, ip);
            }
        });
    }

    private OKIPAddress ResolveNow(String strHostPort, Object state)
    {
        OKIPAddress[] ips = m_resolver.GetIPAddresses(strHostPort);
        PTHttpSession session = null;
        // Only an XPHashtable holding the session object yields a preferred host; any other state,
        // null included, resolves with none.
        if (state instanceof XPHashtable)
        {
            session = (PTHttpSession) ((XPHashtable) state).GetElement(PTHttpSession.SESSION_SCOPE_DATA_SESSION_OBJECT);
        }
        OKIPAddress ipPreferred = (null == session) ? null : session.GetPreferredHost(strHostPort);
        OKIPAddress ip = m_loadBalancer.GetLoadBalancedIP(ips, ipPreferred);
        // The session is written only when the pick differs, so lookups that keep the preferred
        // host leave it untouched.
        if (null != session && !ip.equals(ipPreferred))
        {
            session.SetPreferredHost(strHostPort, ip);
        }
        Logger.Debug("ResolveNow() - [{0}] resolved to [{1}].", strHostPort, ip);
        return ip;
    }
}
