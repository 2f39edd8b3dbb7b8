/*
 * Exposes socket-level network counters for one named instance under a fixed category. Most
 * getters read one counter by name through GetCounterValue. The open-connection totals are derived
 * by adding the cached and active counts, for plain and SSL sockets separately.
 */
package com.lansadex.openkernel.impl.openhttp.counters;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/** 
* @exclude
*/
public class PTCounterSocketLevel extends PTCounterBase
{
	public PTCounterSocketLevel(PTOpenHttpService parentService, String strInstanceName, String strInstanceDescription)
	{
		super(parentService, "OpenHTTP: Low-Level Network Counter", "Provides low-level network statistics",strInstanceName, strInstanceDescription);
	}

	// information counters
	public long GetCounterCachedConnections()			{return this.GetCounterValue("Cached Sockets");}
	public long GetCounterActiveConnections()			{return this.GetCounterValue("Active Sockets");}
	public long GetCounterCachedSSLConnections()		{return this.GetCounterValue("Cached SSL Sockets");}
	public long GetCounterActiveSSLConnections()		{return this.GetCounterValue("Active SSL Sockets");}
	/**
	 * Adds two separate lookups: with 3 cached and 5 active sockets the result is 8; the SSL total
	 * below is counted apart from this one.
	 */
	public long GetCounterOpenConnections()				{return this.GetCounterCachedConnections() + this.GetCounterActiveConnections();}
	public long GetCounterOpenSSLConnections()			{return this.GetCounterCachedSSLConnections() + this.GetCounterActiveSSLConnections();}
	
	// classic counters
	public long GetCounterBytesSent()					{return this.GetCounterValue("Bytes Sent");}
	public long GetCounterBytesReceived()				{return this.GetCounterValue("Bytes Received");}
	public long GetCounterSSLBytesSent()				{return this.GetCounterValue("SLL Bytes Sent");}
	public long GetCounterSSLBytesReceived()			{return this.GetCounterValue("SSL Bytes Received");}
	public long GetCounterErrors()						{return this.GetCounterValue("Socket Errors");}
	public long GetCounterSSLErrors()					{return this.GetCounterValue("SSL Socket Errors");}
}
