/*
 * Reads the openhttp settings from the service's configuration component once, in the constructor,
 * each with a default used when the setting is absent, and exposes them through getters. Values
 * live in fields, so later configuration changes are not seen by an existing instance. Two kinds
 * of getter convert: the cache times go from minutes to seconds, and the proxy DNS period is
 * widened to long.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.impl.openhttp.util.PTConfigConst;

/**
 * The settings of the openhttp configuration component, read once with their defaults.
 */
public class PTHttpConfig
{
    private int m_iConnectionCacheMinutes;
    private int m_iSSLConnectionCacheMinutes;
    private int m_iTCPWindow;
    private int m_iTCPBuffer;
    private int m_iMaxRetryCount;
    private boolean m_bTraceBodyAndHeaders;
    private boolean m_bForceHttp10;
    private boolean m_bStripPortFromHostHeader;
    private int m_iLBFailureClearTimeSec;
    private int m_iLBFailureLimit;
    private int m_iProxyDNSResolvePeriodMs;
    private int m_iHttpCacheSize;
    private String m_strProxyURL;
    private boolean m_bProxyBypassLocal;
    private String m_strProxyBypassAddresses;
    private String m_strProxyUsername;
    private String m_strProxyPassword;

    public PTHttpConfig(PTOpenHttpService service)
    {
        IOKComponent config = service.GetConfig();
        // Minutes, like the SSL value below; ConnectionTimeoutSec multiplies by 60, so 5 gives 300
        // seconds.
        m_iConnectionCacheMinutes = config.getSettingValue(PTConfigConst.CONNECTION_CACH_TIME_IN_MINUTES, PTConfigConst.DEFAULT_CONNECTION_CAHCE_TIME_IN_MINUTES);
        m_iSSLConnectionCacheMinutes = config.getSettingValue(PTConfigConst.SSL_CHANNEL_CACH_TIME_IN_MINUTES, PTConfigConst.DEFAULT_SSL_CHANNEL_CAHCE_TIME_IN_MINUTES);
        // The default is 64 × 1024; the buffer default of 0 and the retry default of 2 are used
        // when those keys are absent.
        m_iTCPWindow = config.getSettingValue("openhttp:TCPWindow", 65536);
        m_iTCPBuffer = config.getSettingValue("openhttp:TCPBuffer", 0);
        m_iMaxRetryCount = config.getSettingValue("openhttp:MaxRetryCount", 2);
        m_bTraceBodyAndHeaders = config.getSettingValue("openhttp:HttpTraceBodyAndHeaders", false);
        m_bForceHttp10 = config.getSettingValue("openhttp:ForceHttp10", false);
        m_bStripPortFromHostHeader = config.getSettingValue("openhttp:HttpStripPortFromHostHeader", false);
        // Defaults to 60 seconds, read together with a failure limit that defaults to 3.
        m_iLBFailureClearTimeSec = config.getSettingValue("openhttp:LBFailureClearTimeSec", 60);
        m_iLBFailureLimit = config.getSettingValue("openhttp:LBFailureLimit", 3);
        // The default of 300000 ms is five minutes.
        m_iProxyDNSResolvePeriodMs = config.getSettingValue("openhttp:HttpProxyDNSResolvePeriodMs", 300000);
        // The default is 10 × 1024 × 1024, which is 10485760.
        m_iHttpCacheSize = config.getSettingValue("openhttp:HttpCacheSize", 10 * 1024 * 1024);
        // Casting null to String picks the String overload of getSettingValue; these proxy values
        // stay null when not configured, while the bypass-local flag defaults to false.
        m_strProxyURL = config.getSettingValue("openhttp:HttpProxyURL", (String) null);
        m_bProxyBypassLocal = config.getSettingValue("openhttp:HttpProxyBypassLocal", false);
        m_strProxyBypassAddresses = config.getSettingValue("openhttp:HttpProxyBypassAddresses", (String) null);
        m_strProxyUsername = config.getSettingValue("openhttp:HttpProxyUsername", (String) null);
        m_strProxyPassword = config.getSettingValue("openhttp:HttpProxyPassword", (String) null);
    }

    /**
     * Plain int arithmetic on the stored minute count, so a negative setting gives a negative
     * timeout.
     */
    public int ConnectionTimeoutSec() { return m_iConnectionCacheMinutes * 60; }
    public int SSLConnectionTimeoutSec() { return m_iSSLConnectionCacheMinutes * 60; }
    public int TCPWindow() { return m_iTCPWindow; }
    public int TCPBuffer() { return m_iTCPBuffer; }
    public int MaxRetryCount() { return m_iMaxRetryCount; }
    public boolean HttpTraceBodyAndHeaders() { return m_bTraceBodyAndHeaders; }
    public boolean ForceHttp10() { return m_bForceHttp10; }
    public boolean HttpStripPortFromHostHeader() { return m_bStripPortFromHostHeader; }
    public int LBFailureClearTimeSec() { return m_iLBFailureClearTimeSec; }
    public int LBFailureLimit() { return m_iLBFailureLimit; }
    /**
     * Stored as int and widened to long only on return.
     */
    public long HttpProxyDNSResolvePeriodMs() { return m_iProxyDNSResolvePeriodMs; }
    public int HttpCacheSize() { return m_iHttpCacheSize; }
    public String HttpProxyURL() { return m_strProxyURL; }
    public boolean HttpProxyBypassLocal() { return m_bProxyBypassLocal; }
    public String HttpProxyBypassAddresses() { return m_strProxyBypassAddresses; }
    public String HttpProxyUsername() { return m_strProxyUsername; }
    public String HttpProxyPassword() { return m_strProxyPassword; }
}
