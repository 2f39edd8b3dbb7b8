package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.http.IOKHttpCookie;
import com.lansadex.openkernel.http.IOKHttpRequest;
import com.lansadex.openkernel.http.IOKHttpSession;
import com.lansadex.openkernel.http.IOKProxyServer;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.http.IOKSessionStateNotification;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.network.PTDNS;

public class PTHttpSession extends PTOpenHttpBaseObject implements IOKHttpSession
{

    private static final String PREFERRED_HOST_COOKIE_DOMAIN = ".bogus.domain.for.preferred.hosts";
    private static final String PREFERRED_HOST_COOKIE_PATH = "/";
    private static final XPDateTime PREFERRED_HOST_COOKIE_EXPIRATION_TIME = null;   // never expire

    private String m_sLoginFormPattern = null;
    private IOKUrl m_LoginPostURL = null;
    private XPStringBuilder m_sbFormArgs = null; // variable name - variable value pairs with '&' delimiter
    private PTCookieDatabase m_cookieDB = null;
    private IOKProxyServer m_proxyServer = null;
    private IOKSelector m_selectorDefault = null;
    private XPHashtable m_sessionScopeData = null;
    private IOKSessionStateNotification m_stateCallback = null;

    private PTOpenHttpService m_Service = null;
    
    public static final String SESSION_SCOPE_DATA_SESSION_OBJECT = "session.scope.data.session.object";

    public PTHttpSession(PTOpenHttpService service)
    {
        super(service);
        m_Service = service;
        m_cookieDB = new PTCookieDatabase(GetParentService());
        m_selectorDefault = GetSelectorFactory().GetSelector();

        m_sessionScopeData = new XPHashtable();
        // The session stores itself in its own scope data, so the table is never empty and callers
        // can reach the session through this key.
        m_sessionScopeData.PutElement(SESSION_SCOPE_DATA_SESSION_OBJECT, this);
    }

    @Override
    public IOKHttpRequest CreateRequest(IOKUrl url)
    {
        PTHttpRequest req = new PTHttpRequest(GetParentService(), this, url, m_cookieDB);
        // The cast requires the proxy to be a PTProxyServer or null; any other IOKProxyServer
        // implementation throws ClassCastException here.
        req.SetProxyServer((PTProxyServer) m_proxyServer);
        return req;
    }
    
    public IOKHttpRequest CreateRequestEx(IOKUrl url, String flags)
    {
        PTHttpRequest req = new PTHttpRequest(GetParentService(), this, url, m_cookieDB);
        req.SetProxyServer((PTProxyServer) m_proxyServer);
        return req;
    }

    public IOKHttpRequest CreateRequest(IOKUrl url, IOKSelector selector)
    {
        PTHttpRequest req = new PTHttpRequest(GetParentService(), this, url, selector, m_cookieDB);
        req.SetProxyServer((PTProxyServer) m_proxyServer);
        return req;
    }

    /**
     * Sets the form login information for this session, using the canonical form of the form URL as the login pattern.
     * 
     * @param formUrl IOKUrl of the HTML login form.
     * 
     * @param postToUrl URL to post the form to.
     */
    public void SetFormLoginUrl(IOKUrl formUrl, IOKUrl postToUrl)
    {
        // A canonical URL has no '*', so URLMatchesPattern anchors it at both ends and it only
        // matches that exact URL.
        SetFormLoginPattern(formUrl.GetCanonicalForm(), postToUrl);
    }

    /**
     * Specifies a pattern that any of the incoming URL's in this session must match to be eligible for form-based login. Use an asterisk in pattern to wildcard zero or more characters (0, 1 or more).
     * 
     * @param formUrlPattern pattern
     * @param postToUrl - same as in SetFormLoginUrl()
     */
    public void SetFormLoginPattern(String formUrlPattern, IOKUrl postToUrl)
    {
        m_sLoginFormPattern = formUrlPattern;
        m_LoginPostURL = postToUrl;
    }

    /**
     * Tell OpenHTTP which variables to post with the login form.
     * 
     * @param strVariableName name of HTML form variable to set (URL-encoded by this call if bEncodeArguments is true).
     * @param strVariableValue value of HTML form variable to set (URL-encoded by this call if bEncodeArguments is true).
     * @param bEncodeArguments should we encode form arguments. If false, you must encode them before calling this function.
     */
    public void AddFormLoginVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments)
    {
        // The first call creates the argument builder. Later calls append "&name=value" to the
        // same builder.
        m_sbFormArgs = PTHttpUtils.AddHtmlFormArg(m_sbFormArgs, strVariableName, strVariableValue, bEncodeArguments);
    }

    public void ClearFormLoginInfo()
    {
        // Only the posted variables are cleared. The login pattern and post URL stay set.
        m_sbFormArgs = null;
    }

    public IOKHttpCookie CreateCookie(String strName, String strValue, String strDomain, String strPath, boolean bSecure, XPDateTime dtExpirationDate)
    {
        return new PTCookie(GetParentService(), strName, strValue, strDomain, strPath, dtExpirationDate, bSecure);
    }

    public void SetCookie(IOKHttpCookie cookie)
    {
        m_cookieDB.SetCookie("", cookie);
    }

    public void SetCookie(String strCookieJar, IOKHttpCookie cookie)
    {
        m_cookieDB.SetCookie(strCookieJar, cookie);
    }

    public void ClearCookies()
    {
        // Replacing the database also drops every preferred-host entry, since those live in the
        // same database. Requests created from now on get the new database.
        m_cookieDB = new PTCookieDatabase(GetParentService());
        if (m_stateCallback != null)
        {
            // The new database has no callback yet, so the session callback is attached again.
            m_cookieDB.SetCallback(m_stateCallback);
        }
    }

    public XPHashtable GetCookies()
    {
        return m_cookieDB.GetCookies();
    }

    public void SetProxyServer(IOKProxyServer proxyServer)
    {
        m_proxyServer = proxyServer;
    }

    public IOKProxyServer GetProxyServer()
    {
        return m_proxyServer;
    }

    public IOKSelector GetDefaultSelector()
    {
        return m_selectorDefault;
    }

    public void SetSessionStateChangeCallback(IOKSessionStateNotification callback)
    {
        m_stateCallback = callback;
        m_cookieDB.SetCallback(callback);
    }

    public String GetLoginFormPattern()
    {
        return m_sLoginFormPattern;
    }

    public IOKUrl GetPostToURL()
    {
        return m_LoginPostURL;
    }

    public XPStringBuilder GetLoginData()
    {
        // Null until AddFormLoginVariable has been called at least once.
        return m_sbFormArgs;
    }

    /**
     * @return a Hashtable of user data. The Hashtable is always available, so it is safe to call GetElement() on it at all times.
     */
    public XPHashtable GetSessionScopeData()
    {
        return m_sessionScopeData;
    }

    public void SetPreferredHost(String strHostname, OKIPAddress ip)
    {
        // A preferred host is stored as a never-expiring cookie named after the host, in its own
        // cookie jar under a fixed dummy domain. Its value is the Base64 of the address bytes,
        // then '_', then the port.
        String strEncodedIP = XPBase64Coder.Encode(ip.GetAddress()) + "_" + ip.GetPort();
        m_cookieDB.SetCookie("com.lansadex.openkernel.openhttp.impl.preferedhostsegment", new PTCookie(GetParentService(), strHostname, strEncodedIP, PREFERRED_HOST_COOKIE_DOMAIN, PREFERRED_HOST_COOKIE_PATH,
                PREFERRED_HOST_COOKIE_EXPIRATION_TIME, false));
    }

    public OKIPAddress GetPreferredHost(String strHostname)
    {
        PTCookie cookie = m_cookieDB.GetCookie("com.lansadex.openkernel.openhttp.impl.preferedhostsegment", PREFERRED_HOST_COOKIE_DOMAIN, PREFERRED_HOST_COOKIE_PATH, strHostname);
        OKIPAddress addrPreferred = null;
        if (cookie != null)
        {
            String[] splitCookie = PTDNS.SplitString(cookie.Value(), "_");
            if (splitCookie.length == 2)
            {
                // The value splits into exactly two parts only when the stored text has one '_';
                // any other shape, or no entry for this host, returns null.
                addrPreferred = new OKIPAddress(XPBase64Coder.Decode(splitCookie[0]), XPConvert.ToInteger(splitCookie[1]));
            }
        }
        return addrPreferred;
    }
    
    public XPHashtable GetHostCachingOverride(){
        return (XPHashtable)m_Service.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_CACHE_OVERRIDE);
    }

    public void SetHostCachingOverride(String host_port, boolean force_caching)
    {
        // The override table belongs to the service, not to this session. This code assumes the
        // global is already set, because a null table would throw on access.
        XPHashtable hostOverride = (XPHashtable)m_Service.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_CACHE_OVERRIDE);
        if(force_caching){
            hostOverride.PutElement(host_port, true);
        }
        else{
            hostOverride.RemoveElement(host_port);
        }
    }

    public void ClearHostCachingOverride(String host_port)
    {
       XPHashtable hostOverride = (XPHashtable)m_Service.GetGlobalVar(PTOpenHttpBaseObject.GLOBAL_CACHE_OVERRIDE);
       hostOverride.RemoveElement(host_port);
    }
}
