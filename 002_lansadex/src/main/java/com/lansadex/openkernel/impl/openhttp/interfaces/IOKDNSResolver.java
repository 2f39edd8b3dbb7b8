package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openkernel.http.OKIPAddress;

/**
 * This interface represents a common contract for DNS resolvers.
 *
 */
public interface IOKDNSResolver
{
	/**
	 * This method gets all IP addresses that correspond to the input string.
	 * @param strHostName a host name to get ip addresses for.
	 * @return an array of OKIPAddress.
	 */
	OKIPAddress []	GetIPAddresses(String strHostName);
}
