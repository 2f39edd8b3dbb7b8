/*
 * Base for request plug-ins: supplies do-nothing versions of every IHttpCallback hook, each
 * returning false, so a subclass defines only GetName and overrides just the events it needs. The
 * EVENT_ constants number the hooks from 0 to 7, and EVENT_HANDLER_NAMES lists the matching method
 * names in the same order.
 */
package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/** 
* @exclude
*/
public abstract class PTBaseProcessor 
						extends PTOpenHttpBaseObject
						implements IHttpCallback
{	
	public static final int EVENT_INITIALIZE				= 0;
	public static final int EVENT_REQUEST_SUBMITTED			= 1;
	public static final int EVENT_REQUEST_HEADERS_SENT		= 2;
	public static final int EVENT_REQUEST_BODY_SENT			= 3;
	public static final int EVENT_RESPONSE_HEADERS_RECEIVED	= 4;
	public static final int EVENT_RESPONSE_BODY_RECEIVED	= 5;
	public static final int EVENT_TIMEOUT					= 6;
	public static final int EVENT_REQUEST_FINISHED			= 7;

	/**
	 * Indexed by the EVENT_ constants, so EVENT_HANDLER_NAMES[EVENT_TIMEOUT] is "OnTimeout";
	 * adding or reordering an event means changing both together to keep them aligned.
	 */
	public static String[] EVENT_HANDLER_NAMES	=	{	
													"OnInitialize",
													"OnRequestSubmitted",
													"OnRequestHeadersSent",
													"OnRequestBodySent",
													"OnResponseHeadersReceived",
													"OnResponseBodyReceived",
													"OnTimeout",
													"OnRequestFinished"
												};

	// ctor
	public PTBaseProcessor(PTOpenHttpService parentService)
	{
		super(parentService, "OpenKernel.OpenHttp.Plugins");
	}

	// IHttpCallback methods
	public abstract	String	GetName  ();
	/**
	 * OnRequestSubmitted can change the request's headers before sending, as the compressed-data
	 * and cookie processors do.
	 */
	public 			boolean	OnRequestSubmitted  (PTRequest							req)             {return false;}
	public 			boolean	OnRequestHeadersSent()                                                   {return false;}
	public 			boolean	OnRequestBodySent   ()                                                   {return false;}
	public 			boolean	OnResponseHeadersReceived(PTRequest						req, IOKHttpHeaders	responseHeaders)	{return false;}
	public 			boolean	OnResponseBodyReceived   ()                                                    				{return false;}
	public 			boolean	OnTimeout()                                                    							{return false;}
	public 			boolean	OnInitialize(IHttpCallback	current)                                                    	{return false;}
	public 			boolean	OnRequestFinished(PTRequest	req)                                                    		{return false;}
}
