/*
 * Attaches stored cookies to outgoing requests and saves cookies from responses, using a cookie
 * database split into named segments. Both hooks act only when a database and a segment are set,
 * through the three-argument constructor or the setters. Otherwise they do nothing and still
 * return true. Requests get global cookies, looked up under the empty segment, followed by those
 * of the processor's own segment.
 */
package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTCookie;
import com.lansadex.openkernel.impl.openhttp.core.PTCookieDatabase;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/** 
* @exclude
*/
public class PTCookieProcessor extends PTBaseProcessor implements IHttpCallback
{
	public PTCookieProcessor(PTOpenHttpService parentService)
	{
		// Leaves database and segment null, so the processor does nothing until SetCookieDB and
		// SetSegmentID are both called.
		this(parentService, null, null);
	}

	public PTCookieProcessor(PTOpenHttpService parentService, String strSegment, PTCookieDatabase  database)
	{
		super(parentService);
		m_strSegment		= strSegment;
		m_dbCookies			= database;
	}
	
	public String	GetName		()	{return "PTCookieProcessor";}

	public void SetCookieDB(PTCookieDatabase  dbCookie) {m_dbCookies = dbCookie;}
	public void SetSegmentID(String strSegement) {m_strSegment = strSegement;}
	public String GetSegmentID(){return m_strSegment;}

	private String		m_strSegment	= null;
	private PTCookieDatabase  m_dbCookies		= null;

	public boolean	OnRequestSubmitted(PTRequest	req)
	{
		if(null != m_dbCookies && null != m_strSegment)
		{
			Logger.Debug("OnRequestSubmitted() - Getting global cookies for [{0}]", req.GetRequestURL());
			// The empty segment name holds the global cookies, which are added before the
			// segment-specific ones.
			PTCookie[] arrGlobalCookies = m_dbCookies.GetCookies("", req.GetRequestURL());
			for(int i = 0; i < arrGlobalCookies.length; i++)
			{
				// Cookie values are logged only when header and body tracing is enabled.
				if(Config.HttpTraceBodyAndHeaders())
				{
					Logger.Debug("OnRequestSubmitted() - Adding cookie [{0}] to the request.", arrGlobalCookies[i].TOString());
				}
				req.GetRequestHeaders().SetCookie(arrGlobalCookies[i]);
			}

			Logger.Debug("OnRequestSubmitted() - Getting cookies for [{0}] from segment [{1}]", req.GetRequestURL(), m_strSegment);
			PTCookie[] arrCookies = m_dbCookies.GetCookies(m_strSegment, req.GetRequestURL());
			for(int i = 0; i < arrCookies.length; i++)
			{
				if(Config.HttpTraceBodyAndHeaders())
				{
					Logger.Debug("OnRequestSubmitted() - Adding cookie [{0}] to the request.", arrCookies[i].TOString());
				}
				req.GetRequestHeaders().SetCookie(arrCookies[i]);
			}
		
			return true;
		}
		else
		{
			return true;
		}
	}

	public boolean	OnResponseHeadersReceived(PTRequest	req, IOKHttpHeaders	responseHeaders)
	{
		if(null != m_dbCookies && null != m_strSegment)
		{
			IXPEnumerator it = responseHeaders.GetCookies();
			while(it.MoveNext())
			{
				PTCookie cookie = (PTCookie)it.GetCurrent();
				// Exact, case-sensitive name check: a cookie named SMSESSION is never stored,
				// while one named smsession would be.
				if(!cookie.Name().equals("SMSESSION")) // Do not set cookie whose name is "SMSESSION".
				{
					if(Config.HttpTraceBodyAndHeaders())
					{
						Logger.Debug("OnRequestFinished() - Setting cookie [{0}] with segment [{1}]", cookie.TOString(), m_strSegment);
					}
					// Saved under this processor's segment only, never under the global one.
					m_dbCookies.SetCookie(m_strSegment, cookie);
				}
			}
		
			return true;
		}
		else
		{
			return true;
		}
	}
}
