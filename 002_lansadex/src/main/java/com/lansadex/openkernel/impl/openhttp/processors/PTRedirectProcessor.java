package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKRedirectSpace;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKHttpResponseCode;
import com.lansadex.openkernel.impl.openhttp.core.PTHttpUtils;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.core.PTResponse;
import com.lansadex.openkernel.impl.openhttp.core.PTUrl;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/**
 *  PTRedirectProcessor is a Processor
 * that handles the REDIRECT functionality of the
 * HTTP protocol.
 *
 */
public class PTRedirectProcessor extends PTBaseProcessor implements IHttpCallback {
    private static String LOCATION = "Location";
    private IOKRedirectSpace m_spaceRedirect = null;
    private String m_strLoginFormURLPattern = null;
    private int m_iMaxRedirects  = 10;
    private int m_iFollowedRedirects = 0;
    private IOKUrl m_urlTargetUrl = null;
    private IOKUrl m_urlPostTo = null;
    private byte[] m_arrLoginData = null;

    public PTRedirectProcessor(PTOpenHttpService parentService) {
        super(parentService);
    }

    /**
     * A null space means every 301 or 302 target is followed.
     */
    public void SetRedirectSpace (IOKRedirectSpace abs) {  m_spaceRedirect = abs; }
    /**
     * A value of 0 or less stops all redirect following, though a successful login POST is still
     * turned into a redirect back to the target.
     */
    public void SetMaxRedirects (int iMaxRedirects) { m_iMaxRedirects = iMaxRedirects; }

    /**
     * sets the URL pattern of the login form
     * @param strPattern the login page url pattern
     */
    public void SetLoginFormPattern (String strPattern) {
        m_strLoginFormURLPattern = strPattern;
    }
    
    public void SetPostToUrl (IOKUrl urlPostTo) {
        m_urlPostTo = urlPostTo;
    }
    
    public void SetLoginPostData(byte[] arrbBytes) {
        m_arrLoginData = arrbBytes;
    }

    private IOKUrl GetRedirectURL (PTRequest req) {
        // The login-return check runs before the redirect limit and status test, so a successful
        // login POST is turned into a redirect even when the limit is already reached.
        IOKUrl urlRedirectTo = CheckForReturnFromLoginURL (req);
        if (null != urlRedirectTo) return urlRedirectTo;

        int iResponseCode = req.GetResponse().GetResponseHeaders().GetStatusCode();

        // Only 301 and 302 are followed; any other status, including other 3xx codes, is passed
        // back. With the default limit of 10, ten redirects are followed and the eleventh is not.
        // The count is only increased in OnRequestFinished and spans every request handled by this
        // processor.
        if (m_iFollowedRedirects<m_iMaxRedirects &&
            (iResponseCode==302 || iResponseCode==301)) {   // 302 means go here

            String strRedirectURL = req.GetResponse().GetResponseHeaders().GetHeader(LOCATION);

            String strRequestURL = req.GetRequestURL().toString();
            Logger.Debug("GetRedirectURL() - the value of Location header is [{0}].", strRedirectURL);
            IOKUrl url = PTUrl.ResolveUrl(GetParentService(), strRequestURL, strRedirectURL);

            // make the redirect request
            Logger.Debug("GetRedirectURL() - URL to redirect to is [{0}].", url.toString());

            if (null != m_spaceRedirect) {
                // check if the URL redirects is matched by any of the URL Base entries in the given redirect space
                if (!m_spaceRedirect.Match(url)) {
                    Logger.Debug("GetRedirectURL() - url [{0}] did not match any entry in the redirect space. ", url);
                }
                else {
                    // everything looks good. make the redirect request
                    urlRedirectTo = url;
                }
            }
            else if (null==m_spaceRedirect) {
                // if there was no redirect space provided, then this means that we should follow all redirects
                urlRedirectTo = url;
            }

            // A URL matching the login form pattern is followed even if the redirect space
            // rejected it just above; a non-matching URL keeps whatever the space decided.
            if (null != m_strLoginFormURLPattern) {
                // if we are looking for a login form URL, then we want to do this regardeless of redirect space
                if (PTHttpUtils.URLMatchesPattern(url.GetCanonicalForm(), m_strLoginFormURLPattern)) {
                    urlRedirectTo = url;
                }
                else {
                    Logger.Debug("GetRedirectURL() - url [{0}] did not match pattern [{1}]", url.toString(), m_strLoginFormURLPattern);
                }
            }
        }// 302
        return urlRedirectTo;
    }

    /**
     * if this was a successful login post, turns the response into a redirect
     * back to the saved target URL. On a 302 from elsewhere, saves the request
     * URL as the target.
     *
     * @param req the request being finished
     * @return the target URL to redirect back to, or null
     */
    private IOKUrl CheckForReturnFromLoginURL (PTRequest req) {
        // Login handling needs both the pattern and the post-to URL; if either is null, no target
        // is ever saved.
        if (null == m_strLoginFormURLPattern) { return null; }
        if (null == m_urlPostTo) { return null; }

        IOKUrl urlRequest = req.GetRequestURL();
        String strPostToUrl = m_urlPostTo.GetCanonicalForm();
        String strRequestUrl = urlRequest.GetCanonicalForm();
        String strMethod = req.GetRequestHeaders().GetMethod();
        PTResponse response = req.GetResponse();

        // check if this is a POST request to the strPostToUrl
        // and that the response from the post was successful,
        if ((0 == XPStringUtility.Compare(strPostToUrl, strRequestUrl)) &&
            (0 == XPStringUtility.CompareIgnoreCase("POST", strMethod)))
        {
            // The response is rewritten as a 302 with Location set to the saved target, so the
            // caller sees a redirect rather than the login POST result. Without a saved target, or
            // on an error code, the response is passed back unchanged.
            if (null != m_urlTargetUrl && !OKHttpResponseCode.IsError(response.GetResponseCode())) {
                Logger.Debug("OnRequestFinished() - Finished submitting a login post. Redirecting back to [{0}]", m_urlTargetUrl.toString());
                // clear the Location header and set it to the target url
                response.GetResponseHeaders().SetStatusCode(302);  // 302 means redirect
                response.GetResponseHeaders().RemoveHeader("LOCATION");
                response.GetResponseHeaders().SetHeader("LOCATION", m_urlTargetUrl.toString());
                return m_urlTargetUrl;  // fire a new GET request to this URL
            }
            else {
                Logger.Debug("OnRequestFinished() - Finished submitting a login post, but response is not successfull [{0}]. Passing the response back.",
                             response.GetResponseCode());
            }
        }
        else if (response.GetResponseCode()==302) {
           // we only save the target on a 302 response from somewhere, so we don't have to worry about
           // saving the target only at the correct time, only when there a redirect is encountered.
           Logger.Debug("OnRequestFinished() - Saving the URL of the page that returned redirect. [{0}]", req.GetRequestURL());
           // Any 302 that is not the login POST overwrites the target, so the target is the last
           // URL that answered with a redirect.
           m_urlTargetUrl = req.GetRequestURL();
        }

        return null;
    }

    /**
     * check if the request is going to the m_strLoginFormURLPattern
     * if it is, then change the request to POST the login data to m_urlPostTo
     *
     * @param req the request being submitted
     * @return false
     */
    @Override
    public boolean OnRequestSubmitted(PTRequest req) {
        // Without both the pattern and the post-to URL, requests are never rewritten.
        if (null == m_strLoginFormURLPattern) { return false; }
        if (null == m_urlPostTo) { return false; }

        IOKUrl urlRequest = req.GetRequestURL();
        String strRequestUrl = urlRequest.GetCanonicalForm();

        boolean bRequestForLoginForm = PTHttpUtils.URLMatchesPattern(strRequestUrl, m_strLoginFormURLPattern);

        // The rewrite happens only after some 302 has saved a target, so a login form request made
        // before any redirect goes out unchanged.
        if (bRequestForLoginForm && null != m_urlTargetUrl) {
            Logger.Debug("OnRequestSubmitted() - Request is trying to access a login form at [{0}], changing it to post login data to [{1}].",
                         strRequestUrl, m_urlPostTo);
            req.SetURL(m_urlPostTo);
            req.GetRequestHeaders().SetMethod("POST");
            req.SetRequestBody(m_arrLoginData);
            req.GetRequestHeaders().SetHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        // Always false, whether or not the request was rewritten.
        return false;
    }

    /**
     * if the response indicates a redirect AND the URL matches one of the
     * URLs in the redirect space, then we will construct a follow up request
     * to the URL that was indicated.
     *
     * @param req the request being finished
     * @return boolean should we finish the request,
     *         true - finish it, false - do not
     */
    @Override
    public boolean OnRequestFinished(PTRequest req) {
        IOKUrl url = GetRedirectURL (req);
        if(null!=url) {

            Logger.Debug("OnRequestFinished() - constructing request to [{0}]", url.toString());
            PTRequest r = req.CreateLinkedRequest(url);

            // Headers are copied from the finished request, then cookies, URL, method and body are
            // reset, so the follow-up is always a bodiless GET, even after a login POST.
            r.GetRequestHeaders().SetRawHeader(req.GetRequestHeaders().TOString());
            r.GetRequestHeaders().ClearCookies();
            r.GetRequestHeaders().SetURL (url);
            r.GetRequestHeaders().SetMethod("GET");

            r.StreamingEnabled(req.StreamingEnabled());

            // clear the request body
            r.ClearRequestBody();

            // and submit that request.
            Logger.Debug("OnRequestFinished() - Submitting new request to [{0}]", url.toString());
            r.Submit();

            // The count goes up only after the new request has been submitted.
            m_iFollowedRedirects++;

            // The original response has been used to start the follow-up, so it is not finished
            // here.
            return false;   // we used the response, dont finish the current request
        }
        return true;
    }

    @Override
    public String GetName() {
        return "PTRedirectProcessor";
    }
}
