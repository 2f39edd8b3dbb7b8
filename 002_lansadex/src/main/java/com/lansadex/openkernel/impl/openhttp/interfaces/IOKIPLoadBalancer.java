/*
 * Picks an address from a set of candidates, optionally given a preferred one, and tracks
 * per-address state for that choice: up or down status, weight, usage count and failure count.
 */
package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openkernel.http.OKIPAddress;

/** 
* @exclude
*/
public interface IOKIPLoadBalancer 
{
	OKIPAddress GetLoadBalancedIP(OKIPAddress[] arrIPs, OKIPAddress ipCandiateForpIP);
	OKIPAddress GetLoadBalancedIP(OKIPAddress[] arrIPs);
	boolean 	MarkIPAsDOWN(OKIPAddress pIP);
	boolean		MarkIPAsUP(OKIPAddress pIP);
	boolean		SetIPWeight(OKIPAddress pIP, long nWeight);
	long		GetIPWeight(OKIPAddress pIP);
	long		IncrementUsage(OKIPAddress pIP);
	long		DecrementUsage(OKIPAddress pIP);
	long		RegisterFailure(OKIPAddress pIP);
	void		ResetFailures(OKIPAddress pIP);
}
