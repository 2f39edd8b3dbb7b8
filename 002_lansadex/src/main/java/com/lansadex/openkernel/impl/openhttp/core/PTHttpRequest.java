/*
 * Wraps one PTRequest together with a fixed set of processor callbacks and settings taken from a
 * PTHttpSession. The constructor builds the processors, uses the session's string form as the
 * cookie segment, copies the session's login data and attaches the session scope data to the
 * request. Configuration methods either store flags or forward to a processor or the request
 * headers. Submit then registers the processors in a fixed order, encodes any accumulated form
 * arguments as the body, and submits, so caching, cookie and login settings must be made before
 * Submit. Redirects appear as a chain of child requests, which WasRedirected, GetRedirects and
 * GetResponse walk.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPCollection;
import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.exceptions.OKHttpException;
import com.lansadex.openkernel.http.IOKHttpEventProcessor;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.http.IOKHttpOutputStream;
import com.lansadex.openkernel.http.IOKHttpRequest;
import com.lansadex.openkernel.http.IOKHttpRequestTimingInfo;
import com.lansadex.openkernel.http.IOKHttpResponse;
import com.lansadex.openkernel.http.IOKRedirectSpace;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKHttpRequestState;
import com.lansadex.openkernel.impl.openhttp.core.network.PTSelectorFactory;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;
import com.lansadex.openkernel.impl.openhttp.processors.PTCacheProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTCompressedDataProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTCookieProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTPreferencesProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTProxyProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTRedirectProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTSanityCheckProcessor;
import com.lansadex.openkernel.impl.openhttp.processors.PTStreamingProcessor;
import com.lansadex.openkernel.log.IOKLogger;

public class PTHttpRequest extends PTOpenHttpBaseObject implements IOKHttpRequest {
    private PTRequest m_request = null;
    private PTCacheProcessor m_cacheProcessor = null;
    private PTCookieProcessor m_cookieProcessor = null;
    private PTRedirectProcessor m_redirectProcessor = null;
    private PTPreferencesProcessor m_preferencesProcessor = null;
    private PTProxyProcessor m_proxyProcessor = null;
    private PTCompressedDataProcessor m_gzipProcessor = null;
    private PTSanityCheckProcessor m_sanityCheckProcessor = null;
    private PTStreamingProcessor m_streamingProcessor = null;
    private PTHttpSession m_sessionHttp = null;

    /**
     * Stays null until AddFormVariable is called; while it is null, Submit leaves the body and
     * Content-Type untouched.
     */
    private XPStringBuilder m_sbFormArguments = null;

    /**
     * Read only in SetupRequestPlugins, so changing either flag after Submit does not affect that
     * submission.
     */
    private boolean m_bCachingEnabled = false;
    private boolean m_bCookieManagementEnabled = false;

    // Keep track of the login page url, the post to URL, and the arguments that constitute the login form
    private IOKUrl m_LoginPostURL = null;
    /**
     * Starts from the session's value; SetFormLoginPattern and SetFormLoginUrl replace it for this
     * request only.
     */
    private String m_sLoginFormPattern = null;
    private XPStringBuilder m_sbLoginFormArguments = null;

    public PTHttpRequest(PTOpenHttpService service, PTHttpSession session, IOKUrl url, IOKSelector sel, PTCookieDatabase dbCookie) {
        super(service);

        m_cacheProcessor = new PTCacheProcessor(service, GetHttpCache());
        m_cookieProcessor = new PTCookieProcessor(service);
        m_redirectProcessor = new PTRedirectProcessor(service);
        m_preferencesProcessor = new PTPreferencesProcessor(service);
        m_proxyProcessor = new PTProxyProcessor(service);
        m_gzipProcessor = new PTCompressedDataProcessor(service);
        m_sanityCheckProcessor = new PTSanityCheckProcessor(service);
        m_streamingProcessor = new PTStreamingProcessor(service);

        m_sessionHttp = session;
        // Cookies default to a segment named after the session's toString; SetCookieJarID can
        // replace it before Submit.
        m_cookieProcessor.SetSegmentID(session.toString());
        m_cookieProcessor.SetCookieDB(dbCookie);

        // Set up the login url, the post to URL, and the arguments that constitute the login form
        m_LoginPostURL = m_sessionHttp.GetPostToURL();
        m_sLoginFormPattern = m_sessionHttp.GetLoginFormPattern();
        m_sbLoginFormArguments = m_sessionHttp.GetLoginData();

        m_request = new PTRequest(service, url, sel);

        // Makes the session scope data reachable from the underlying request under the key
        // "SessionScopeData".
        m_request.SetAttachment("SessionScopeData", m_sessionHttp.GetSessionScopeData());
    }

    public PTHttpRequest(PTOpenHttpService service, PTHttpSession session, IOKUrl url, PTCookieDatabase dbCookie) {
        // Requires the service to hold a PTSelectorFactory under "SELECTOR_FACTORY"; any other
        // type there fails the cast.
        this(service, session, url, ((PTSelectorFactory) service.GetGlobalVar("SELECTOR_FACTORY")).GetSelector(), dbCookie);
    }

    private void SetupRequestPlugins() {
        // The login handoff needs the pattern, the post URL and the arguments all present; if any
        // one is null, the redirect processor receives none of them.
        if ((null != m_LoginPostURL) && (null != m_sLoginFormPattern) && (null != m_sbLoginFormArguments)) {
            m_redirectProcessor.SetLoginFormPattern(m_sLoginFormPattern);
            m_redirectProcessor.SetPostToUrl(m_LoginPostURL);
            // The login arguments are turned into UTF-8 bytes at submit time, so login variables
            // added up to Submit are included.
            m_redirectProcessor.SetLoginPostData(XPEncoding.GetBytes(m_sbLoginFormArguments.ToString(), "UTF-8"));
            m_redirectProcessor.SetLoginFormPattern(m_sLoginFormPattern);
        }

        // Registers the callbacks in this order on every Submit; the cookie and cache processors
        // are added only when their flags are set.
        m_request.SetHttpCallback(m_sanityCheckProcessor);
        m_request.SetHttpCallback(m_streamingProcessor);
        m_request.SetHttpCallback(m_proxyProcessor);

        if (m_bCookieManagementEnabled) {
            m_request.SetHttpCallback(m_cookieProcessor);
        }

        m_request.SetHttpCallback(m_gzipProcessor);
        m_request.SetHttpCallback(m_preferencesProcessor);
        if (m_bCachingEnabled) {
            m_request.SetHttpCallback(m_cacheProcessor);
        }
        m_request.SetHttpCallback(m_redirectProcessor);
    }

    /**
     * Elements that are not PTHttpRequest are skipped; the wait runs on the wrapped PTRequest
     * objects with the given timeout.
     */
    public static void WaitForMultiple(IOKLogger Logger, IXPCollection requests, int iTimeout) {
        XPArrayList listRequests = new XPArrayList();

        IXPEnumerator req = requests.GetEnumerator();
        while (req.MoveNext()) {
            Object objCurrent = req.GetCurrent();
            if (objCurrent instanceof PTHttpRequest) {
                listRequests.Add(((PTHttpRequest) objCurrent).m_request);
            }
        }

        PTRequest.WaitForRequests(Logger, listRequests, iTimeout);
    }

    public boolean Submit() {
        SetupRequestPlugins();
        // Form arguments are set as the body after any SetBody call, and only this path sets the
        // form-urlencoded Content-Type.
        if (null != m_sbFormArguments) {
            m_request.SetRequestBody(XPEncoding.GetBytes(m_sbFormArguments.ToString(), "UTF-8"));
            m_request.GetRequestHeaders().SetHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        return m_request.Submit();
    }

    public boolean Cancel() {
        return m_request.Cancel();
    }

    public IOKUrl GetRequestUrl() {
        return m_request.GetRequestURL();
    }

    public void SetHttpMethod(String strMethod) {
        m_request.GetRequestHeaders().SetMethod(strMethod);
    }

    public String GetHttpMethod() {
        return m_request.GetRequestHeaders().GetMethod();
    }

    public void SetHttpProtocol(String strProtocol) {
        m_request.GetRequestHeaders().SetProtocolVersion(strProtocol);
    }

    public String GetHttpProtocol() {
        return m_request.GetRequestHeaders().GetProtocolVersion();
    }

    public long GetTimeout() {
        return m_request.GetTimeout();
    }

    public void SetTimeout(int nMilliseconds) {
        m_request.SetTimeout(nMilliseconds);
    }

    public IOKHttpHeaders GetRequestHeaders() {
        return m_request.GetRequestHeaders();
    }

    public void SetRedirectSpace(IOKRedirectSpace redirectSpace) {
        m_redirectProcessor.SetRedirectSpace(redirectSpace);
    }

    /**
     * Any child request means the server's reply led to a follow-up request.
     */
    public boolean WasRedirected() {
        return (m_request.GetChildRequest() != null);
    }

    public IOKUrl[] GetRedirects() {
        // The count covers the original request plus each child: with two redirects the loop ends
        // at 3, so the array is never empty.
        int iCounter = 0;
        PTRequest req = m_request;

        do {
            req = req.GetChildRequest();
            iCounter++;
        } while (req != null);

        req = m_request;

        IOKUrl[] urls = new IOKUrl[iCounter];
        iCounter = 0;

        do {
            // The original URL comes first, followed by each redirect target in chain order.
            urls[iCounter++] = req.GetRequestURL();
            req = req.GetChildRequest();
        } while (req != null);

        return urls;
    }

    public void AddFormVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments) {
        m_sbFormArguments = PTHttpUtils.AddHtmlFormArg(m_sbFormArguments, strVariableName, strVariableValue, bEncodeArguments);
    }

    public void ClearFormVariables() {
        m_sbFormArguments = null;
    }

    public void SetBody(byte[] value) {
        m_request.SetRequestBody(value);
    }

    public void SetHttpAuthentication(String strUserName, String strPassword) {
        // Builds a Basic credential: "user:password" is encoded as UTF-8 and then Base64, so "a:b"
        // becomes "Basic YTpi".
        String strAuthenticationInfo = strUserName + ":" + strPassword;
        strAuthenticationInfo = XPBase64Coder.Encode(XPEncoding.GetBytes(strAuthenticationInfo, "UTF-8"));
        m_request.GetRequestHeaders().SetHeader("Authorization", "Basic " + strAuthenticationInfo);
    }

    public boolean WereAuthCredentialsSet() {
        // Only checks that the header exists, so an Authorization header set directly through
        // GetRequestHeaders also counts.
        return (m_request.GetRequestHeaders().GetHeader("Authorization") != null);
    }

    public void SetCookieJarID(String strJarID) {
        m_cookieProcessor.SetSegmentID(strJarID);
    }

    public String GetCookieJarID() {
        return m_cookieProcessor.GetSegmentID();
    }

    public boolean IsCachingEnabled() {
        return m_bCachingEnabled;
    }

    public void EnableCaching(boolean bEnabled) {
        m_bCachingEnabled = bEnabled;
    }

    public void SetPublicCacheKey(String strKey) {
        m_cacheProcessor.SetPublicCacheKey(strKey);
    }

    public void SetPrivateCacheKey(String strKey) {
        m_cacheProcessor.SetPrivateCacheKey(strKey);
    }

    public void SetCacheMaxAgeSecs(int nMaxAgeSecs) {
        m_cacheProcessor.SetMaxCacheTimeInSeconds(nMaxAgeSecs);
    }

    public void SetCacheMaxStaleSecs(int nMaxStaleSecs) {
        m_cacheProcessor.SetMinCacheTimeInSeconds(nMaxStaleSecs);
    }

    public void SetUseCacheOnError(boolean bUseCacheOnError) {
        m_cacheProcessor.SetUseCacheOnError(bUseCacheOnError);
    }

    public boolean IsStreamingEnabled() {
        // Streaming is on exactly when a callback is held; passing null to EnableStreaming turns
        // it off.
        return m_streamingProcessor.GetCallback() != null;
    }

    public void EnableStreaming(IOKHttpEventProcessor callback) {
        m_streamingProcessor.SetCallback(callback);
        // Tells the request whether to stream, based on the callback just stored.
        m_request.StreamingEnabled(IsStreamingEnabled());
    }

    public boolean IsGatewayEnabled() {
        return false;
    }

    public void EnableGateway(boolean bEnable) {
    }

    public IOKHttpResponse GetResponse() {
        PTRequest req;
        // walk to the last request in the redirect chain
        for (req = m_request; req.GetChildRequest() != null; req = req.GetChildRequest()) {
        }

        return req.GetResponse();
    }

    public IOKHttpRequestTimingInfo GetTimings() {
        return m_request.GetTimings();
    }

    public IOKHttpOutputStream GetRequestStream() {
        // The caller writes the body through the returned stream, which is attached to the request
        // as its body source.
        PTPassThroughStream streamRequestBody = new PTPassThroughStream(GetParentService(), null);
        m_request.SetRequestStream(streamRequestBody);
        return streamRequestBody;
    }

    public OKHttpRequestState GetRequestState() {
        OKHttpRequestState state = m_request.GetRequestState();
        // A finished request that still has an input stream attached is reported as STREAMING
        // rather than DONE.
        if (null != m_request.GetInputStream() && OKHttpRequestState.DONE == state)
            return OKHttpRequestState.STREAMING;

        return state;
    }

    public OKHttpException GetErrorInfo() {
        return m_request.GetException();
    }

    public boolean SetCallbacks(IHttpCallback callback) {
        // Registers the callback right away, so it comes before the built-in processors, which
        // Submit adds later.
        return m_request.SetHttpCallback(callback);
    }

    public boolean IsCookieManagementEnabled() {
        return m_bCookieManagementEnabled;
    }

    public void EnableCookieManagement(boolean bManageCookies) {
        m_bCookieManagementEnabled = bManageCookies;
    }

    public void AddSettingsCollection(String strCollectionName,
                                      String strMutatorHeaderName,
                                      IXPDictionary dictNameValuePairs) {
        m_preferencesProcessor.AddSettingsCollection(strCollectionName,
                strMutatorHeaderName,
                dictNameValuePairs);
    }

    public IXPDictionary GetNewSettings(String strCollectionName) {
        return m_preferencesProcessor.GetUpdatedNameValuePairs(strCollectionName);
    }

    public void SetProxyServer(PTProxyServer proxy) {
        m_proxyProcessor.SetProxyServer(proxy);
    }

    public IOKSelector GetSelector() {
        return m_request.GetSelector();
    }

    public void SetFormLoginUrl(IOKUrl formUrl, IOKUrl postToUrl) {
        // The canonical form of the form URL is used as the login pattern.
        SetFormLoginPattern(formUrl.GetCanonicalForm(), postToUrl);
    }

    public void SetFormLoginPattern(String formUrlPattern, IOKUrl postToUrl) {
        m_sLoginFormPattern = formUrlPattern;
        m_LoginPostURL = postToUrl;
    }

    public void AddFormLoginVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments) {
        // Builds on the login data copied from the session, unless ClearFormLoginInfo has reset
        // it.
        m_sbLoginFormArguments = PTHttpUtils.AddHtmlFormArg(m_sbLoginFormArguments, strVariableName, strVariableValue, bEncodeArguments);
    }

    public void ClearFormLoginInfo() {
        // With the arguments null, SetupRequestPlugins skips the login handoff even if a pattern
        // and post URL are still set.
        m_sbLoginFormArguments = null;
    }
}
