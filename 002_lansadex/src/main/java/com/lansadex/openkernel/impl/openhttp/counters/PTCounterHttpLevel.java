/*
 * Exposes request-level HTTP counters for one named instance under a fixed category. Each getter
 * reads one counter by its exact name through GetCounterValue and returns its value at the time of
 * the call.
 */
package com.lansadex.openkernel.impl.openhttp.counters;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/** 
* @exclude
*/
public class PTCounterHttpLevel extends PTCounterBase
{
	public PTCounterHttpLevel(PTOpenHttpService parentService, String strInstanceName, String strInstanceDescription)
	{
		super(parentService, "OpenHTTP: Http-Level statistics", "Provides HTTP statistics like number of requests/responses/etc.", 
			strInstanceName, strInstanceDescription);
	}

	public long GetCounterRequests_Processed(){ return this.GetCounterValue("Processed requests"); }
	public long GetCounterRequests_Failed()	 { return this.GetCounterValue("Failed requests"); }
	public long GetCounterRequests_Active()	 { return this.GetCounterValue("Active requests"); }
}
