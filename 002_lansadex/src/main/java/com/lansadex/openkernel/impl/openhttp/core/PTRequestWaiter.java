/*
 * Gathers HTTP requests in one list and passes them, with a millisecond timeout and the inherited
 * Logger, to PTHttpRequest.WaitForMultiple. Requests should be added before Wait is called.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.http.IOKHttpRequest;
import com.lansadex.openkernel.http.IOKRequestWaiter;

public class PTRequestWaiter extends PTOpenHttpBaseObject 
	implements IOKRequestWaiter
{
	/**
	 * Standard Constructor
	 * @param service
	 */
	public PTRequestWaiter( PTOpenHttpService service)
	{
		super( service);
	}
	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKRequestWaiter#AddRequest(com.lansadex.openkernel.http.IOKHttpRequest)
	 */
	public void AddRequest(IOKHttpRequest req)
	{
		// Neither null nor duplicate requests are rejected.
		m_listRequests.Add( req);
	}

	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKRequestWaiter#Wait(int)
	 */
	public void Wait(int iTimeoutMilliSecs)
	{
		PTHttpRequest.WaitForMultiple( Logger, m_listRequests, iTimeoutMilliSecs);
	}

	
	/**
	 * @return coll of requests
	 */
	public XPArrayList GetRequests()
	{
		// Returns the internal list itself, so caller edits change what later Wait calls receive.
		return m_listRequests;
	}
	
	//instance members
	private XPArrayList m_listRequests = new XPArrayList();
}
