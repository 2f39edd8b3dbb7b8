package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.http.IOKHttpRequestTimingInfo;

public class HttpRequestTimingInfo extends PTOpenHttpBaseObject implements IOKHttpRequestTimingInfo
{
	private long m_lDnsStart = 0L;
	private long m_lDnsEnd = 0L;
	private long m_lRequestStart = 0L;
	private long m_lRequestEnd = 0L;
	private long m_lRequestSendStart = 0L;
	private long m_lRequestSendEnd = 0L;
	private long m_lResponseReadStart = 0L;
	private long m_lResponseReadEnd = 0L;
	private long m_lConnectionStart = 0L;
	private long m_lConnectionEnd = 0L;
	private boolean m_bCacheHit = false;


	
	public HttpRequestTimingInfo(PTOpenHttpService service)
	{
		super(service);
	}

	public void MarkDNSResolutionStartTime()
	{
		m_lDnsStart = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkDNSResolutionEndTime()
	{
		m_lDnsEnd = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkRequestStartTime()
	{
		m_lRequestStart = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkRequestEndTime()
	{
		m_lRequestEnd = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkRequestSendStartTime()
	{
		m_lRequestSendStart = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkRequestSendEndTime()
	{
		m_lRequestSendEnd = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkResponseReceiveStart()
	{
		m_lResponseReadStart = XPSystem.GetCurrentTimeMilliSec();
	}

	public void MarkResponseReceiveEnd()
	{
		m_lResponseReadEnd = XPSystem.GetCurrentTimeMilliSec();
	}
	
	public void MarkCacheHit()
	{
		m_bCacheHit = true;
	
	}

	/***
	 * Not a getter but rather the statistic we want.
	 * Lazily marks the request end point (if not marked).
	 * 
	 */
	public long GetTotalRequestTime() 
	{
		if(m_lRequestEnd == 0) {
			MarkRequestEndTime();
		}
		return m_lRequestEnd - m_lRequestStart;
	}
	
	/**
	 * Not a getter but rather the statistic we want
	 */
	public long GetNameResolutionTime()
	{
		return m_lDnsEnd - m_lDnsStart;
	}
	
	/**
	 * Not a getter but rather the statistic we want
	 */
	public long GetTransmissionTime()
	{
		return m_lRequestSendEnd - m_lRequestSendStart;
	}
	
	/**
	 * Not a getter but rather the statistic we want
	 */
	public long GetReceptionTime()
	{
		return m_lResponseReadEnd - m_lResponseReadStart;
	}
	
	public boolean IsResponseFromCache()
	{
		return m_bCacheHit;
	}

	public long GetResponseReceiveStartTime() {
		
		return m_lResponseReadStart;
	}

	
}
