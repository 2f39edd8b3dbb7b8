/*
 * Declares a strategy that picks one address from the candidate addresses resolved for a hostname.
 */
package com.lansadex.openkernel.http;

public interface IOKDNSLoadBalancer
{
    public abstract OKIPAddress loadBalance(java.lang.String strHostname, OKIPAddress ips[]);
}
