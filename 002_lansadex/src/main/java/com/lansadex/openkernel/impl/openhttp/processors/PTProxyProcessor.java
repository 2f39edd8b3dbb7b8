package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTPassThroughStream;
import com.lansadex.openkernel.impl.openhttp.core.PTProxyServer;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.core.PTResponse;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/**
 *  PTProxyProcessor is a Processor
 * that implements the HTTP Proxy functionality.
 *
 *
 */
public class PTProxyProcessor extends PTBaseProcessor implements IHttpCallback {

    private PTProxyServer m_proxy = null;
    private IOKUrl m_lastProcessedSecureURL = null;
    private byte[] m_barrSSLRequestBody = null;
    private String m_strMethod = null;
    private boolean m_bStreamingEnabled = false;
    private PTPassThroughStream m_requestBodyStream = null;
    private String m_strRequestHeaders = null;

    public PTProxyProcessor(PTOpenHttpService parentService) {
        super(parentService);
    }

    @Override
    public String GetName() {
        return "PTProxyProcessor";
    }


    public void SetProxyServer (PTProxyServer proxy) {
        m_proxy = proxy;
    }

    /**
     * checks if the connection is to be tunneled through a proxy. If so, optionally sets the proxy
     * credentials in the requests.
     * @param request the request being submitted
     */
    @Override
    public boolean OnRequestSubmitted(PTRequest request) {
        if (XPStringUtility.CompareIgnoreCase("CONNECT", request.GetRequestHeaders().GetMethod())==0) {
            // if this is a CONNECT request, we need to send it to the actual proxy server
            // which is not what all the headers will have
            // the only thing that we need to preserve in this case is the Auth header.

            Logger.Debug("OnRequestSubmitted() - Setting up CONNECT request to [{0}:{1}]",
                        m_proxy.GetProxyIP().toString(),
                        m_proxy.GetProxyServer().GetPort());
            request.ShouldBeTunneled(false); // the target address is a proxy, it should not be tunneled.
            request.SetRemoteIPAddress(m_proxy.GetProxyIP());  // redirect, since i know the address
            request.SetRemotePort (m_proxy.GetProxyServer().GetPort());  // redirect, since i know the port

            request.GetRequestHeaders().SetRawHeader(m_proxy.GetProxyAuthorizationHeader());
            // don't resend the username-password authentication header
            request.GetRequestHeaders().RemoveHeader("Authorization");
        }
        else if ((null != m_proxy) && m_proxy.UseProxyToAccess (request.GetRequestURL())) {
            request.ShouldBeTunneled(true);
            request.SetRemoteIPAddress(m_proxy.GetProxyIP());  // redirect, since i know the address
            request.SetRemotePort (m_proxy.GetProxyServer().GetPort());  // redirect, since i know the port

            if (request.IsSecure()) {
                // we need to change the URL of the request.
                // save off the current one
                m_lastProcessedSecureURL = request.GetRequestURL();

                m_barrSSLRequestBody = request.GetRequestBody();
                m_strMethod = request.GetRequestHeaders().GetMethod();
                m_bStreamingEnabled = request.StreamingEnabled();
                m_requestBodyStream = request.GetRequestStream();

                m_strRequestHeaders = request.GetRequestHeaders().TOString();
                // remove the first line with the request method, this will be
                // added later by RequestHeaders.TOString()
                int iIndex = XPStringUtility.IndexOf(m_strRequestHeaders, "\r\n");
                if (iIndex!=-1) {  // if the expression is not found, then leave everything alone
                    iIndex+=2;
                    // check for the end of the string
                    if (iIndex<m_strRequestHeaders.length()) {
                        m_strRequestHeaders = XPStringUtility.Substring(m_strRequestHeaders, iIndex);
                    }
                }
            }
            else {
                // through the proxy, the request line carries the full URL
                request.GetRequestHeaders().SetPath(request.GetRequestURL().GetCanonicalForm());
            }

            request.GetRequestHeaders().SetRawHeader(m_proxy.GetProxyAuthorizationHeader());
        }
        return false;  // don't abort the request
    }

    /**
     * checks if the connection is CONNECT, in which case it's used to set up the tunnel through the proxy
     * after the tunnel is established, the secure request that brought us to this connect is retransmited
     * @param request the request being finished
     * @return boolean should we finish the request,
     *         true - finish it, false - do not
     */
    @Override
    public boolean OnRequestFinished(PTRequest request) {
        boolean bConnectRequest =
            XPStringUtility.CompareIgnoreCase("CONNECT", request.GetRequestHeaders().GetMethod())==0;
        PTResponse response = request.GetResponse();
        int iResponseCode = response.GetResponseCode();
        if ((200==iResponseCode) && bConnectRequest) {
            // create a new request to the remote proxy server. this consists of copying most of the properties
            // out of this request.
            PTRequest r = request.CreateLinkedRequest(m_lastProcessedSecureURL);

            r.GetRequestHeaders().SetRawHeader(m_strRequestHeaders);
            r.GetRequestHeaders().ClearCookies();
            if (null != m_barrSSLRequestBody) {
                r.SetRequestBody(m_barrSSLRequestBody);
            }

            r.GetRequestHeaders().SetURL(m_lastProcessedSecureURL);
            r.GetRequestHeaders().SetMethod(m_strMethod);


            r.StreamingEnabled(m_bStreamingEnabled);
            r.SetRequestStream(m_requestBodyStream);

            // now get the socket and the tunnel data from this request and pass them to the new one
            r.SetTunnelData(request.GetTunnelData());

            Logger.Debug("OnRequestFinished() - Submitting new request [{0} {1} {2}] to [{3}]",
                         r.GetRequestHeaders().GetMethod(),
                         r.GetRequestHeaders().GetPath(),
                         r.GetRequestHeaders().GetProtocolVersion(),
                         r.GetRequestURL().toString());

            // and submit the new request
            r.Submit();
        }
        return false;
    }
}
