package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.OKHttpResponseCode;
import com.lansadex.openkernel.impl.openhttp.core.PTHttpCache;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.core.PTResponse;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/** 
* @exclude
*/
public class PTCacheProcessor extends PTBaseProcessor implements IHttpCallback
{
	// ctor
	public PTCacheProcessor(PTOpenHttpService	service, PTHttpCache	cache)
	{
		super(service);
		m_cache		= cache;
	}

	public void SetUseCacheOnError(boolean	bUse)		{ m_bUseCacheOnError = bUse;}
	public void SetPublicCacheKey (String	strPublicCacheKey) {m_strPublicKey	= strPublicCacheKey;}
	public void SetPrivateCacheKey(String	strPrivateCacheKey){m_strPrivateKey	= strPrivateCacheKey;}
	public void SetMaxCacheTimeInSeconds(int nSec)				{m_iMaxCacheSec	= nSec;}
	public void SetMinCacheTimeInSeconds(int nSec)				{m_iMinCacheSec	= nSec;}

	// members
	private PTHttpCache	m_cache = null;
	private String		m_strPrivateKey = null;
	private String		m_strPublicKey  = null;
	private int			m_iMaxCacheSec	= 60;
	private int			m_iMinCacheSec	= 0;
	private boolean		m_bUseCacheOnError = false;

	public String	GetName		()	{return "PTCacheProcessor";}

	public boolean	OnRequestSubmitted(PTRequest	req)
	{        
		// allow caching only for GET requests
		if(0 == XPStringUtility.CompareIgnoreCase(req.GetRequestHeaders().GetMethod(), "GET"))	   
		{
			// we use ad-hoc attachment "RequestCSPPreferencesCRC" to store the CRC representing the 
			// preferences, under which the request has been launched
			String strPrefCRC = (String)req.GetAttachment("RequestCSPPreferencesCRC");
			if(null != strPrefCRC)
			{
				// attach the pref's CRC to the key
				Logger.Debug("OnRequestSubmitted() - Appending CRC of preferences [{0}] to the cache keys", strPrefCRC);
				m_strPublicKey = strPrefCRC + ":" + (m_strPublicKey != null ? m_strPublicKey : "");	
				m_strPrivateKey= strPrefCRC + ":" + (m_strPrivateKey!= null ? m_strPrivateKey : "");
			}

			// Get valid response, if available
			PTResponse responseCached = m_cache.Lookup(m_strPublicKey, m_strPrivateKey, 
				m_iMinCacheSec, m_iMaxCacheSec,
				req, false);
			// if have valid/fresh cached response - put it to the request object and return
			if(null != responseCached)
			{
				
				Logger.Debug("OnRequestSubmitted() - Found valid entry in the HTTP cache.");
				Logger.Debug("OnRequestSubmitted() - [{0}] Attaching cached response to the request object. Response code is [{1}] and size is [{2}] bytes.", req.GetRequestURL(), responseCached.GetResponseCode(), responseCached.GetBodyAsBinary().length);
				// Attach the response to the pRequest
				req.SetResponse(responseCached,true);
				// tell the request to return immediately					
				return false;
			}
			Logger.Debug("OnRequestSubmitted() - Lookup did not return valid cached entry.");
		}
		else
		{
			// non-GET is not cacheable
			Logger.Debug("OnRequestSubmitted() - disabling caching for non-GET request.");
		}

		// default action - proceede with request sending
		return true;
	} 

	public boolean	OnRequestFinished(PTRequest	req)
	{
		PTResponse	response = req.GetResponse();
		
		// do not affect cache operation in streaming scenario
		if(0 == XPStringUtility.CompareIgnoreCase(req.GetRequestHeaders().GetMethod(), "GET") && (response != null && null == response.GetResponseStream()))
		{
			PTResponse responseCached = m_cache.Insert(m_strPublicKey, m_strPrivateKey, response);

			boolean bGotDataFromCache = response.GetResponseCode() == 304 && null != responseCached;

			if(OKHttpResponseCode.IsError(response.GetResponseCode()) && m_bUseCacheOnError)
			{
				Logger.Debug("OnRequestFinished() - [{0}] Will try to find last good cached entry in the cache, since reponse code was [{1}], which indicates an error.", req.GetRequestURL(), response.GetResponseHeaders().GetStatusCode());
				// Get last good response if available (irrespective of freshness)
				responseCached = m_cache.Lookup(m_strPublicKey, m_strPrivateKey, m_iMinCacheSec, m_iMaxCacheSec,req, m_bUseCacheOnError);
				bGotDataFromCache = true;
			}

			if(null != responseCached)
			{
				if(!bGotDataFromCache)
				{
					Logger.Debug("OnRequestFinished() - [{0}] Successfully inserted [{1}] entry into the HTTP cache.", req.GetRequestURL(), response.GetResponseHeaders().GetStatusCode());
				}
				else
				{
					Logger.Debug("OnRequestFinished() - [{0}] Attaching cached response to the request object. Response code is [{1}] and size is [{2}] bytes.", req.GetRequestURL(), responseCached.GetResponseCode(), responseCached.GetBodyAsBinary().length);
				}

				// Attach the response to the pRequest
				req.SetResponse(responseCached, bGotDataFromCache);
			}
			else
			{
				Logger.Debug("OnRequestFinished() - [{0}] Failed to insert [{1}] entry into the HTTP cache.", req.GetRequestURL(), response.GetResponseHeaders().GetStatusCode());
			}

		}

		// default action - proceed
		return true;
	}
}
