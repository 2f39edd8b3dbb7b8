package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPCollection;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArray;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.exceptions.OKHttpException;
import com.lansadex.openkernel.exceptions.OKHttpHostResolutionException;
import com.lansadex.openkernel.exceptions.OKHttpInvalidStateException;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.http.IOKHttpInputStream;
import com.lansadex.openkernel.http.IOKHttpOutputStream;
import com.lansadex.openkernel.http.IOKNameResolutionResult;
import com.lansadex.openkernel.http.IOKNetworkEventProcessor;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKBuffer;
import com.lansadex.openkernel.http.OKHttpRequestState;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpParsingCallbacks;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpStreamingCallback;
import com.lansadex.openkernel.impl.openhttp.processors.PTBaseProcessor;
import com.lansadex.openkernel.impl.openhttp.util.PTRequestData;
import com.lansadex.openkernel.impl.openhttp.util.PTRequestStatistics;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.xp.PTSemaphore;

/**
 * One HTTP request from creation to completion. It starts in INITIALIZING, where most setters take
 * effect, then goes through hostname resolution, connecting, sending and receiving. It ends in
 * DONE, ERROR, CANCELED or LINKED, or hands its body to a stream in STREAMING. The selector, the
 * resolver and the parser call back into it, and waiters block on PTSemaphore objects that are
 * released when it finishes.
 */
public class PTRequest extends PTOpenHttpBaseObject implements IOKNetworkEventProcessor, IHttpParsingCallbacks,
		IOKNameResolutionResult, IHttpStreamingCallback {
	public static final String SESSION_SCOPE_DATA_ATTACHMENT_NAME = "SessionScopeData";
	public static final String REQUEST_CSP_PREFERENCES_CRC = "RequestCSPPreferencesCRC";

	/**
	 * maximum size of the internal request buffer that can be buffered internally while reading from the stream.
	 */
	public static final int MAX_BUFFERED_STREAM_BYTES = 65536;

	/**
	 * Name resolver
	 */
	private PTDNSResolver DNSRESOLVER = null;

	/**
	 * Headers of the response.
	 */
	private IOKHttpHeaders m_responseHeaders = null;

	/**
	 * Headers of the request.
	 */
	private IOKHttpHeaders m_requestHeaders = null;

	/**
	 * Target URL of the request that resulted in this response
	 */
	private IOKUrl m_url = null;

	/**
	 * List of IOKHttpCallbacks
	 */
	private XPArrayList m_arrCallbacks = null;

	/**
	 * When tunneling SSL, PROXY handler may decide to let the underlying layer handle the request.
	 * In this case, it will create an internal machanism for passing those requests to the next 
	 * request handler ( different underlying transport).If the following object is not null, its value.
	 * will be used to re-try the request. This value is initially specified by the proxy handler.
	 */
	private com.lansadex.openkernel.impl.openhttp.core.PTRequest m_childRequest = null;

	/**
	 * This object is used to parse the bytes of HTTP response sent by the server.
	 */
	private HttpStreamParser m_HttpParser = null;

	/**
	 * Current state of the request
	 */
	private OKHttpRequestState m_objRequestState = null;

	/**
	 * this is the reference to the object that handles all the selector-related actions for this request.
	 */
	private IOKSelector m_ptselector = null;

	/**
	 * List of PTSemaphore objects that are currently interested in the request.
	 */
	private XPArrayList m_listSemaphores = null;

	/**
	 * Lock for the semaphore collection
	 */
	private Object m_lockSemaphoreList = null;

	/**
	 * Request statistics. Amount of data sent and received.
	 */
	private PTRequestStatistics m_statRequest = null;

	/**
	 * This field is set, once the response returned by the server considered complete (i.e. all bytes received off the network)
	 */
	private com.lansadex.openkernel.impl.openhttp.core.PTResponse m_response = null;

	/**
	 * When building outgoing requests, this object is used to store the data as it is being prepared by the plugin chain.
	 */
	private PTRequestData m_requestdata = null;

	/**
	 * This object is used to store various statistics for the request.
	 */
	private com.lansadex.openkernel.impl.openhttp.core.HttpRequestTimingInfo m_timinginfo = null;

	/**
	 * Time in millisecs when the request was submitted
	 */
	private long m_lSubmitTime = 0;

	/**
	 * Timeout for this request
	 */
	private long m_lTimeoutMs = 5000;

	/**
	 * If we register an error for the request, exception object will be stored here for later retrieval
	 */
	private OKHttpException m_objException = null;

	/**
	 * Set once the request has been retried after an error with no data received.
	 */
	private boolean m_bHaveTriedToRetry = false;

	/**
	 * Byte buffer used for reading data from the socket
	 */
	private byte[] m_arrByteBuffer = null;

	/**
	 * IP address of the host where this request needs to be sent
	 */
	private OKIPAddress m_addrRemoteIP = null;

	/**
	 * Port number where the request should be sent. Takes precedence over the port part of the URL
	 */
	private int m_iRemotePort = 0;

	/**
	 * This attachments hold objects that we don't want to place into the request headers,
	 * but still want the user to be able to see and modify.
	 */
	private XPHashtable m_htAttachments = null;

	/**
	 * true if the next attempt to write could be performed immediately. False if the write request returned data synchronously and buffer is not empty
	 */
	private boolean m_bWriteConfirmed = true;

	/**
	 * CONNECT requests that should be tunneled can store the SSL engine in the following field ( for prossibly another socket that must be created.)
	 */
	private Object m_objTunnelData = null;

	/**
	 * Determines if we should tunnel the connection or deliver the data in encrypted form
	 */
	private boolean m_bShouldBeTunneled = false;

	/**
	 * this flag is set if this request will permit streaming of the response
	 */
	private boolean m_bCanBeStreamed = false;

	/**
	 * StreamHandler for this request
	 */
	private PTPassThroughStream m_streamedResponseBody = null;
	/**
	 * Could be null, or specified by the caller
	 */
	private PTPassThroughStream m_streamedRequestBody = null;

	/**
	 * for diagnostic purposes, keeping track of how many times this request was retried.
	 */
	private int m_iRetryCount = 0;

	private PTOpenHttpService m_Service = null;

	/**
	 * Creates a new request
	 * @param strURL - URL to point the request to
	 * @param selector - reference to the object that will handle this request
	 */
	public PTRequest(PTOpenHttpService service, String strURL, IOKSelector selector) {
		this(service, new com.lansadex.openkernel.impl.openhttp.core.PTUrl(service, strURL), selector);
	}

	/**
	 * Creates a new request
	 */
	public PTRequest(PTOpenHttpService service, IOKUrl url, IOKSelector selector) {
		super(service);
		m_Service = service;
		DNSRESOLVER = GetDNSResolver();
		Logger.Info("PTRequest() - creating new internal HTTP request object for url [{0}]", url.toString());
		m_objRequestState = OKHttpRequestState.INITIALIZING;
		m_bWriteConfirmed = true;
		m_url = url;
		m_ptselector = selector;
		m_HttpParser = new HttpStreamParser(service, this, m_url);
		m_statRequest = new PTRequestStatistics(service);
		m_requestHeaders = new PTHttpHeaders(service, true);
		m_requestHeaders.SetURL(m_url);
		m_listSemaphores = new XPArrayList();
		m_lockSemaphoreList = new Object();
		m_responseHeaders = null;
		m_arrCallbacks = new XPArrayList();
		m_childRequest = null;
		// This is the socket read buffer, so a single read delivers at most 10240 bytes.
		m_arrByteBuffer = new byte[10240];
		m_addrRemoteIP = null;
		m_htAttachments = new XPHashtable();
		m_response = null;
		m_requestdata = new PTRequestData(service);
		m_timinginfo = new com.lansadex.openkernel.impl.openhttp.core.HttpRequestTimingInfo(service);
	}

	/**
	 * Changes the URL of this request. Only can be invoked while the RequestState == INITIALIZING.
	 */
	public boolean SetURL(IOKUrl url) {
		if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
			Logger.Warn("SetURL() - called when the state is NOT initializing [{0} - {1}].", m_objRequestState.GetStatusID()
					, m_objRequestState.GetStatusDescription());
			return false;
		}

		// set the new URL
		Logger.Debug("SetURL() - setting url of the request to [{0}]", url.toString());
		m_url = url;

		// we need to init
		// parser
		m_HttpParser = new HttpStreamParser(GetParentService(), this, m_url);

		// request headers
		m_requestHeaders.SetURL(m_url);
		return true;
	}

	/**
	 * If there was any error, the reason for it can be retrieved using this method.
	 */
	public OKHttpException GetException() {
		return m_objException;
	}

	/**
	 * A streaming response is created once, without a body and tied to the stream. A buffered
	 * response takes the parser's body, which is then cleared so that only the response holds it.
	 * In any other state the stored response is returned, which may be null.
	 */
	public com.lansadex.openkernel.impl.openhttp.core.PTResponse GetResponse() {
		if (m_objRequestState == OKHttpRequestState.STREAMING || null != m_streamedResponseBody) {
			if (null == m_response) {
				Logger.Debug("GetResponse() - Creating streaming response object for URL [{0}]", m_url);
				m_response = new com.lansadex.openkernel.impl.openhttp.core.PTResponse(GetParentService(), m_responseHeaders
						, m_HttpParser.GetHeadersAsString(), null, m_url, m_streamedResponseBody);
			} //after streaming have started, stick to the same response object.
		} else if (m_objRequestState == OKHttpRequestState.DONE || m_objRequestState == OKHttpRequestState.LINKED) {
			if (null == m_response) {
				Logger.Debug("GetResponse() - Creating response complete response object for URL [{0}]", m_url);
				m_response = new com.lansadex.openkernel.impl.openhttp.core.PTResponse(GetParentService(), m_responseHeaders, m_HttpParser
						.GetHeadersAsString(), m_HttpParser.GetBody(), m_url, null);
				m_HttpParser.ClearBody();
			} 
		} else {
			Logger.Debug("GetResponse() - called when state is not LINKED, DONE or STREAMING. ");
		}
		return m_response;
	}

	/**
	 * A response can be set before submission, or after any terminal state other than LINKED.
	 * Before submission the request is closed as DONE, which also releases waiters. If a plugin
	 * does this during event 1, Submit returns without going to the network.
	 */
	public boolean SetResponse(com.lansadex.openkernel.impl.openhttp.core.PTResponse response, boolean bResponseIsFromCache) {
		//as long as we are not already haveing a response, we can set it.
		if ((m_objRequestState == OKHttpRequestState.INITIALIZING)
				|| (m_objRequestState.IsTerminalState() && m_objRequestState != OKHttpRequestState.LINKED)) {
			m_response = response;
			if (bResponseIsFromCache) {
				m_timinginfo.MarkCacheHit();
			}
			if (m_objRequestState == OKHttpRequestState.INITIALIZING) {
				Cancel(OKHttpRequestState.DONE);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns URL that this object is pointing to
	 * @see #SetURL
	 */
	public IOKUrl GetRequestURL() {
		return m_url;
	}

	public com.lansadex.openkernel.impl.openhttp.core.HttpRequestTimingInfo GetTimings() {
		return m_timinginfo;
	}

	/**
	 * @see com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback
	 */
	public synchronized boolean SetHttpCallback(IHttpCallback callback) {
		if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
			return false;
		}
		// The callback is initialized before it is added, and only before Submit.
		callback.OnInitialize(null);
		m_arrCallbacks.Add(callback);
		return true;
	}

	public synchronized boolean SetSelector(IOKSelector sel) {
		if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
			return false;
		}

		m_ptselector = sel;
		return true;
	}

	public synchronized IOKSelector GetSelector() {
		return m_ptselector;
	}

	/**
	 * HTTP headers of the request. 
	 */
	public synchronized IOKHttpHeaders GetRequestHeaders() {
		return m_requestHeaders;
	}

	/**
	 * Request can be marked as "streamable". When this flag is set, HTTP response body will be streamed directly without buffering the complete response.
	 * In this case, individual read() operation may cause the corresponding read() operation on the underlying socket.
	 * @param bStreaming
	 */
	public void StreamingEnabled(boolean bStreaming) {
		if (OKHttpRequestState.INITIALIZING == m_objRequestState) {
			m_bCanBeStreamed = bStreaming;
		}
	}

	public boolean StreamingEnabled() {
		return m_bCanBeStreamed;
	}

	/**
	 * This method will set a stream for this request. Data to transmit
	 * will be read from the stream instead of buffers specified by the user.
	 * @param requestStream
	 * @return
	 */
	public boolean SetRequestStream(com.lansadex.openkernel.impl.openhttp.core.PTPassThroughStream requestStream) {
		if (OKHttpRequestState.INITIALIZING == m_objRequestState) {
			m_streamedRequestBody = requestStream;
			return true;
		}
		return false;
	}

	public com.lansadex.openkernel.impl.openhttp.core.PTPassThroughStream GetRequestStream() {
		return m_streamedRequestBody;
	}

	/**
	 * This method will return an InputStream that user application can use to read the response. 
	 * Returns null if the ResponseBody is completely buffered without streaming.
	 * @return
	 */
	public IOKHttpInputStream GetInputStream() {
		return m_streamedResponseBody;
	}

	/**
	 * Sends the request to the proxy or directly to the host.
	 * Must be called before any attempts to retrieve response object.
	 * All setup of the request must be performed before submitting the request.
	 * @return
	 */
	public synchronized boolean Submit() {
		if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
			Logger.Warn("Submit() - State of the request is not INITIALIZING.");
			OnError(new OKHttpInvalidStateException(OKHttpRequestState.INITIALIZING, m_objRequestState
					, "Exception occured in Submit()"));
			return false;
		}

		Logger.Info("Submit() - Submitting request for URL [{0}].", m_url.toString());
		try {
			m_timinginfo.MarkRequestStartTime();

			// event 1: request submitted
			InvokePlugins(1);

			// After event 1, LINKED or DONE means a plugin answered or redirected the request.
			if (m_objRequestState == OKHttpRequestState.LINKED) {
				Logger
						.Info("Submit() - Request was processed by one of the plug-ins. New state is LINKED. Request is not submitted to the network.");
				// that means, that internal request was proccesed outside the network level. 
				// no need to contact the remote server in this case.
				return true;
			}

			if (m_objRequestState == OKHttpRequestState.DONE) {
				Logger.Info("Submit() - Request was processed by one of the plug-ins. New state is DONE. Request is not submitted to the network.");
				return true;
			}

			// Any other state change made by a plugin is an error. The headers are serialized only
			// after this check, so header edits made by plugins are sent.
			if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
				throw new XPException("Submit() - Invalid request state [" + m_objRequestState.GetStatusID() + " - " +
						m_objRequestState.GetStatusDescription() + "]");
			}

			// now we are ready to submit the request.
			m_requestdata.SetHeaders(m_requestHeaders.ToByteArray());

			m_lSubmitTime = XPSystem.GetCurrentTimeMilliSec();
			// The state must be RESOLVING_HOSTNAME before either path below runs, because
			// OnResolve rejects any other state. With a preset address, OnResolve runs
			// synchronously here.
			SetState(OKHttpRequestState.RESOLVING_HOSTNAME);
			m_timinginfo.MarkDNSResolutionStartTime();

			if (m_addrRemoteIP != null) {
				OnResolve(m_url.GetAuthority(), null /*state*/, m_addrRemoteIP);
			} else {
				// try to get session scope data from attachment to request. 
				XPHashtable sessionScopeData = (XPHashtable) GetAttachment(SESSION_SCOPE_DATA_ATTACHMENT_NAME);
				DNSRESOLVER.Resolve(m_url.GetAuthority(), sessionScopeData, this);
			}

			return true;
		} catch (Exception e) { // may cause this method to return exception ( thrown by
								// DNSRESOLVER. ) 
			Logger.Warn(e, "Submit() - Error while submitting request for URL [{0}].", m_url != null
					? m_url.toString()
					: "null");
			OnError(new OKHttpException(m_objRequestState, e));
			return false;
		}
	}

	/**
	 * Sets maximum amount of time that can be spent processing this request.
	 * Only can be called when request is in INITIALIZING state ( between the
	 * construction and after Submit() call.)
	 * timeout in milliseconds
	 * @see #GetTimeout
	 */
	public synchronized boolean SetTimeout(long lTimeoutMS) {
		if (m_objRequestState != OKHttpRequestState.INITIALIZING) {
			return false;
		}
		m_lTimeoutMs = lTimeoutMS;
		return true;
	}

	public synchronized long GetTimeout() {
		return m_lTimeoutMs;
	}

	/**
	 * Returns the time left for the request to timeout. 
	 * If the request is complete returns -1. If the request is linked, returns timeout by the linked request.
	 * @return
	 */
	public synchronized long GetTimeLeftForExecution() {
		// LINKED is checked first because it counts as terminal, but the child's deadline is the
		// one that applies.
		if (m_objRequestState == OKHttpRequestState.LINKED) {
			return m_childRequest.GetTimeLeftForExecution();
		} else if (m_objRequestState.IsTerminalState()) {
			return -1;
		} else {
			// Example: with a 5000 ms timeout, submitted at 1000 and now 3500, 2500 ms are left.
			return m_lTimeoutMs + m_lSubmitTime - XPSystem.GetCurrentTimeMilliSec();
		}
	}

	/**
	 * Returns the time when the request was submitted. In milliseconds.
	 * @see #SetTimeout
	 * @return
	 */
	public synchronized long GetSubmitTime() {
		return m_lSubmitTime;
	}

	public synchronized boolean Cancel() {
		return Cancel(OKHttpRequestState.CANCELED);
	}

	/**
	 * Set the state to finalState and call Cancel
	 * @param finalState
	 * @return
	 */
	public synchronized boolean Cancel(OKHttpRequestState finalState) {
		// if finalState is not a terminal state, return false
		if (!finalState.IsTerminalState()) {
			return false;
		}

		// finalState must be terminal. In the network states the request is removed from the
		// selector and its socket is closed. A request that is already DONE, ERROR or CANCELED
		// returns false without touching waiters. LINKED forwards the call to the child, which
		// owns the waiters. A STREAMING request matches no branch, so only its waiters are
		// released.
		if (m_objRequestState == OKHttpRequestState.INITIALIZING) {
			SetState(finalState);
		} else if (m_objRequestState == OKHttpRequestState.DONE) {
			return false;
		} else if (m_objRequestState == OKHttpRequestState.ERROR) {
			return false;
		} else if (m_objRequestState == OKHttpRequestState.CANCELED) {
			return false;
		} else if (m_objRequestState == OKHttpRequestState.LINKED) {
			return m_childRequest.Cancel(finalState);
		} else if (m_objRequestState == OKHttpRequestState.RESOLVING_HOSTNAME) {
			SetState(finalState);
		} else if (m_objRequestState == OKHttpRequestState.CONNECTING_TO_HOST
				|| m_objRequestState == OKHttpRequestState.SENDING_REQUEST_HEADERS
				|| m_objRequestState == OKHttpRequestState.SENDING_REQUEST_BODY
				|| m_objRequestState == OKHttpRequestState.WAITING_FOR_RESPONSE
				|| m_objRequestState == OKHttpRequestState.RECEIVING_RESPONSE_HEADERS
				|| m_objRequestState == OKHttpRequestState.RECEIVING_RESPONSE_BODY) {
			Logger.Debug("Cancel() - finishing request processing.");
			m_ptselector.RemoveRequest(this, true /*bCloseSocket*/);
			SetState(finalState);
		}
		ReleaseSemaphore(); //if anyone is waiting on this request from WaitForRequests(), they need to know about it.
		return true;
	}

	/**
	 * Function. Returns true if the request is going to be sent to HTTPS host and is not a CONNECT request.
	 */
	public boolean IsSecure() {
		// This is false for a CONNECT request even when the URL is https.
		boolean bResult = m_url.IsSecure() && !IsSettingUpTunnel();
		Logger.Debug("IsSecure() - returning [{0}]", bResult ? "TRUE" : "FALSE");
		return bResult;
	}

	/**
	 * Returns true if the request is a CONNECT method used to setup a tunnel.
	 * @return
	 */
	public boolean IsSettingUpTunnel() {
		return XPStringUtility.CompareIgnoreCase("CONNECT", this.GetRequestHeaders().GetMethod()) == 0;
	}

	/**
	 * Function. Returns true if the request will be sent to the server through a tunnel
	 */
	public boolean ShouldBeTunnelled() {
		Logger.Debug("ShouldBeTunneled() - returning {0}", m_bShouldBeTunneled ? "TRUE" : "FALSE");
		return m_bShouldBeTunneled;
	}

	public void ShouldBeTunneled(boolean bShould) {
		m_bShouldBeTunneled = bShould;
	}

	/**
	 * If the request has been submitted to the network, this method will return the IP address
	 * of the remote host. This value is used by the Selector to send out multiple requests to the same host.
	 * If request has been directly given an IP address to connect to, this method will return that IP address.
	 * @return
	 */
	public OKIPAddress GetRemoteIPAddress() {
		return m_addrRemoteIP;
	}

	/**
	 * see comments to GetRemoteIPAddress
	 * @param address
	 */
	public void SetRemoteIPAddress(OKIPAddress address) {
		m_addrRemoteIP = address;
	}

	/**
	 * Returns hostname part of the URL of this request. Port number is not returned, although it can be specified as a part of the URL.
	 * @return
	 */
	public String GetRemoteHostName() {
		return m_url.GetAuthorityWithoutPort();
	}

	/**
	 * Returns the port number that underlying layer will try to connect to. If user specified port number through setRemotePort, that value will be returned. Else, the port from the URL will be returned.
	 * @return
	 */
	public int GetRemotePort() {
		// A port of 0 means none was set. For example, SetRemotePort(8443) takes precedence over
		// port 443 in the URL.
		return (m_iRemotePort != 0) ? m_iRemotePort : GetURLPort();
	}

	public void SetRemotePort(int remotePort) {
		m_iRemotePort = remotePort;
	}

	/**
	 * returns the port on the URL
	 * @return
	 */
	public int GetURLPort() {
		return this.m_url.GetPort();
	}

	/**
	 * Returns currently set attachment. If value has been set for the key earlier, it will be returned.
	 * If key is not found, null is returned.
	 * @param key
	 * @return
	 */
	public Object GetAttachment(Object key) {
		synchronized (m_htAttachments) {
			return m_htAttachments.GetElement(key);
		}
	}

	/**
	 * Attaches a new named attachment.
	 * @param key
	 * @param value
	 */
	public void SetAttachment(Object key, Object value) {
		synchronized (m_htAttachments) {
			m_htAttachments.PutElement(key, value);
			if (value == null) {
				Logger.Debug("SetAttachment() - Storing null with the key [{0}]", key);
			}
		}
	}

	/**
	 * Returns data tha was attached in case of a secure tunneled connection.
	 * @return
	 */
	public Object GetTunnelData() {
		return m_objTunnelData;
	}

	public void SetTunnelData(Object data) {
		m_objTunnelData = data;
	}

	/**
	 * This method is called by OpenHTTP selector to retrieve data buffer that corresponds to the request's read buffer.
	 * @param bForReading Determines if the buffer must be returned for reading or writing.
	 * @returns a byte buffer that will be used by the underlying transport when calling OnReadData()
	 * @see OnReadData
	 */
	public OKBuffer GetByteBuffer(boolean bForReading) {
		// The same array is returned for reading and writing, and bForReading is not used.
		return OKBuffer.wrap(m_arrByteBuffer);
	}

	/**
	 * Method called when OpenHTTP reads some data from the remote server.
	 * @param byteBuffer
	 * @return True if all the data for the request has been retrieved; false if more reads will be needed
	 */
	public synchronized boolean OnReadData(OKBuffer byteBuffer) {
		Logger.FunctionBegin("OnReadData");

		//get data from the buffer
		int iBytesRead = byteBuffer.GetLength();
		// GetByteBuffer hands back the same array on every read, so the parser is given its own
		// copy.
		byte[] arrData = new byte[iBytesRead];
		XPArray.Copy(byteBuffer.GetData(), 0, arrData, 0, iBytesRead);

		// set various fields that will be used in OnClose()
		if (m_statRequest.GetBytesReceived() == 0L) {
			// we only start tracking response timing after we get first data byte off the network.
			m_timinginfo.MarkResponseReceiveStart();
		}
		m_statRequest.AddBytesReceived(iBytesRead);

		Logger.PerformanceEnd("OnReadData() - Received [" + m_statRequest.GetBytesReceived() + "] bytes.", m_timinginfo
				.GetResponseReceiveStartTime());

		// parse the data
		SetState(m_HttpParser.Parse(arrData));

		SetState(CheckForResponsesWithNoContentLength());

		// STREAMING is left out here because StartStreaming already ran OnRequestFinished.
		// Returning true tells the selector that no more reads are needed.
		if (m_objRequestState.IsTerminalState() && OKHttpRequestState.STREAMING != m_objRequestState) {
			m_timinginfo.MarkResponseReceiveEnd();
			Logger.Debug("OnReadData() - Got full response. Calling OnRequestFinished()...");
			OnRequestFinished(false);
			Logger.FunctionEnd("OnReadData");
			return true;
		} else {
			Logger.FunctionEnd("OnReadData");
			return false;
		}
	}

	/**
	 * This method is called by OpenHTTP selector when it is ready to write the request to the underlying transport.
	 * Throws if called again before OnDataWritten() confirms the previous write.
	 * @return Byte buffer object that the selector should send to the underlying transport
	 */
	public synchronized OKBuffer OnWriteData() {
		// The selector must call OnDataWritten between two writes. The offset in the request data
		// only moves on that confirmation, so a second call would hand out the same bytes again.
		if (!m_bWriteConfirmed) {
			throw new XPException("OnWriteData() was called second time in a row before calling OnDataWritten().");
		}

		if (m_statRequest.GetBytesSent() == 0L) {
			// we only start tracking request timing after we send first data byte to the network.
			m_timinginfo.MarkRequestSendStartTime();
		}

		if (m_requestdata.HaveDataToSend()) {
			SetState(m_requestdata.GetSendingState());

			byte[] arrData = m_requestdata.GetData();

			// we should return data from the offset to the end of the buffer.
			int iBytesLeftToSend = arrData.length - m_requestdata.GetDataOffset();
			// The flag is cleared only when a buffer is handed out. A null return leaves it true,
			// so the selector can ask again later.
			m_bWriteConfirmed = false; // wait for this data to be cosumed by the transport
			return OKBuffer.wrap(arrData, m_requestdata.GetDataOffset(), iBytesLeftToSend);
		} else {
			// try to read data from the stream
			if (null != m_streamedRequestBody && m_streamedRequestBody.IsOpen()) {
				Logger.Debug("OnWriteData() - trying to read data from the stream.");
				byte[] arrData = m_streamedRequestBody.Read(1);
				if (null != arrData) {
					m_bWriteConfirmed = false; // wait for this data to be cosumed by the transport
					Logger.Debug("OnWriteData() - successfully read [{0}] bytes out of the stream.", arrData.length);
					return OKBuffer.wrap(arrData);
				}
			}
			// nothing to write at the moment.
		}
		return null;
	}

	/**
	 * Method used by the selector to notify the request implementation about how many bytes were actually written to the socket.
	 * Unsent bytes of a streamed request body are pushed back into the stream.
	 * @param byteBuffer - ByteBuffer containing the bytes written
	 * @param iBytesWritten - specifies number of bytes that were actually sent
	 * @return always 0
	 */
	public synchronized int OnDataWritten(OKBuffer byteBuffer, int iBytesWritten) {
		m_bWriteConfirmed = true;

		m_statRequest.AddBytesSent(iBytesWritten);
		m_requestdata.RegisterDataSent(iBytesWritten);
		if (byteBuffer.GetLength() > iBytesWritten) {
			Logger.Info("OnDataWritten() - detected incomplete write. [{0}] bytes sent out of [{1}]", iBytesWritten, byteBuffer
					.GetLength());
			// The written buffer came from the streamed body only when the request data is
			// exhausted. OnWriteData already took those bytes out of the stream, so the unsent
			// tail is pushed back for the next write. Example: if 4096 bytes were handed out and
			// 1000 written, 3096 are pushed back. Unsent header or buffered body bytes need no
			// push, because RegisterDataSent moves the offset instead.
			if (m_streamedRequestBody != null && !m_requestdata.HaveDataToSend()) {
				// handle unsent data of the streamed body
				byte[] arrUnsentData = new byte[byteBuffer.GetLength() - iBytesWritten];
				Logger.Info("OnDataWritten() - pushing [{0}] bytes back into the stream. ", arrUnsentData.length);
				XPArray.Copy(byteBuffer.GetData(), iBytesWritten, arrUnsentData, 0, arrUnsentData.length);
				m_streamedRequestBody.Push(arrUnsentData);
			}
		} else {
			Logger.Info("OnDataWritten() - sent [{0}] bytes to [{1}].", iBytesWritten, m_url);
		}

		// This compares the state set by the last OnWriteData with the state of the request data
		// after this write. Event 2 therefore fires once, on the write that finished the headers.
		if (m_objRequestState == OKHttpRequestState.SENDING_REQUEST_HEADERS && m_requestdata.GetSendingState() == OKHttpRequestState.SENDING_REQUEST_BODY) {
			// event 2: request headers sent
			InvokePlugins(2);
		}

		// The request counts as fully sent when the buffered data is exhausted and there is no
		// stream, or when the stream has been closed.
		if ((!m_requestdata.HaveDataToSend() && m_streamedRequestBody == null)
				|| ((null != m_streamedRequestBody) && !m_streamedRequestBody.IsOpen())) {
			// request is completely sent!
			m_timinginfo.MarkRequestSendEndTime();
			m_ptselector.TurnOffWriteNotification(this);
			// event 3: request body sent
			InvokePlugins(3);
			
			SetState(OKHttpRequestState.RECEIVING_RESPONSE_HEADERS); // initialize to receiving response headers state.
		}
		return 0;
	}

	/**
	 * Registers an error if the connection failed.
	 */
	public synchronized int OnConnect(boolean bSuccessful) {
		if (!bSuccessful) {
			String strError = "Connection to the host [" + GetRemoteHostName() + ":" + GetRemotePort() + "] failed.";
			Logger.Warn("OnConnect() - {0}", strError);

			OnError(new OKHttpException(m_objRequestState, strError));
		}
		return 0;
	}

	public synchronized void OnError(XPException e) {
		if (e instanceof NoCachedSelectorException && this.ShouldBeTunnelled() && this.IsSecure()) {
			// re-try by creating a tunnelled request
			PTRequest req = CreateConnectRequestForProxy();
			req.Submit();
		} else {
			// save the exception - it will be thrown when user tries to access the response.
			if (e instanceof OKHttpException) {
				m_objException = (OKHttpException) e;
			} else if (null != e.GetInnerException() && e.GetInnerException() instanceof OKHttpException) {
				m_objException = (OKHttpException) e.GetInnerException();
			} else {
				// if we got no data from the network on this exception, and
				// have not tried to retry the request so far, retry the request
				// once.
				if (m_statRequest.GetBytesReceived() == 0L && !m_bHaveTriedToRetry) {
					// Only exceptions that are not OKHttpException reach this single retry.
					// OKHttpException errors, such as connection failures from OnConnect, go
					// straight to cancel. The request data is rebuilt from the headers and body so
					// sending starts again at offset 0. The socket is closed before the request is
					// added to the selector again.
					m_bHaveTriedToRetry = true;
					Logger.Info(e, "OnError() - Got exception before receiveing any data for URL [{0}]. Will re-try.", GetRequestURL()
							.toString());
					m_requestdata = new PTRequestData(GetParentService(), GetRequestHeaders(), GetRequestBody()); // reinitialize requestdata
					m_ptselector.RemoveRequest(this, true /*bCloseSocket*/);
					// This is reset so that an unconfirmed write from the dropped socket does not
					// make the next OnWriteData throw.
					m_bWriteConfirmed = true; // allow OnWriteData()
					m_ptselector.AddRequest(this);
					return;
				}
				m_objException = new OKHttpException(m_objRequestState, m_statRequest.GetBytesReceived(), m_statRequest
						.GetBytesSent(), e);
			}

			Logger.Warn(e, "OnError() - Cancelling request to [{0}] because of exception.", GetRequestURL().toString());
			Cancel(OKHttpRequestState.ERROR);

			// The failure is recorded against the address; OnRequestFinished resets the count when
			// a request to it finishes.
			OKIPAddress ip = GetRemoteIPAddress();
			if (null != ip) {
				GetLoadBalancer().RegisterFailure(ip);
			}
		}
	}

	/**
	 * Create a CONNECT request having the current requests DATA..
	 * @return
	 */
	public PTRequest CreateConnectRequestForProxy() {
		PTRequest req = CreateLinkedRequest(this.GetRequestURL());
		req.GetRequestHeaders().SetRawHeader(this.GetRequestHeaders().TOString());
		req.GetRequestHeaders().ClearCookies();
		req.ClearRequestBody();
		req.GetRequestHeaders().SetMethod("CONNECT");
		req.GetRequestHeaders().SetPath(this.GetRequestURL().GetAuthority());
		return req;
	}

	/**
	 * This method is called when remote server closes the socket. If response headers and data were received,
	 * the request is finished. Otherwise the whole request is sent again, up to the configured number of
	 * retries, after which an error is registered.
	 */
	public synchronized void OnClose() {
		// A close after headers and at least one byte ends the request as DONE. Responses whose
		// end is marked only by the connection closing finish here.
		if ((m_statRequest.GetBytesReceived() != 0L) && null != m_responseHeaders) {
			Logger.Debug("OnClose() - Socket was closed by the remote server. Finalizing the request [{0}]", this.GetRequestURL()
					.toString());
			SetState(OKHttpRequestState.DONE);
			OnRequestFinished(true);
		} else if (m_iRetryCount < Config.MaxRetryCount()) {
			Logger
					.Info(
							"OnClose() - Socket was closed before we got back complete headers. Data read from the network - [{0}] bytes. Will re-try url [{1}]."
							, m_statRequest.GetBytesReceived(), GetRequestURL().toString());
			// The retry resets the request data, the parser and the statistics, so the new attempt
			// starts like a fresh one and the received byte count is 0 again. m_iRetryCount is
			// counted separately from the single retry in OnError.
			m_requestdata = new PTRequestData(GetParentService(), GetRequestHeaders(), GetRequestBody()); // reinitialize requestdata
			m_HttpParser = new HttpStreamParser(GetParentService(), this, m_url);
			m_statRequest = new PTRequestStatistics(GetParentService());
			m_ptselector.RemoveRequest(this, true /*bCloseSocket*/);
			m_bWriteConfirmed = true; // allow OnWriteData()
			m_iRetryCount++;
			m_ptselector.AddRequest(this);
		} else // did not get any data from the remote socket after several different connections
		{
			Logger
					.Warn(
							"OnClose() - Socket was closed before we got back complete headers. Data read from the network - [{1}] bytes. Number of retries - [{2}]. Registerring error for URL [{0}].",
							GetRequestURL().toString(), m_statRequest.GetBytesReceived(), m_iRetryCount);
			// This is a plain XPException, so OnError may still retry once more if its own single
			// retry has not been used.
			OnError(new XPException("No data received from the remote server!"));
		}
	}

	/**
	 * Method called when OpenHTTP finishes parsing headers fo the response from the remote host.
	 * @param headers - Singleton instance of the response headers
	 * @return always true
	 * @see IOKHttpHeaders
	 */
	public boolean OnResponseHeadersReceived(IOKHttpHeaders headers) {
		// The headers are stored before the plugins run so that event 4 callbacks and the later
		// no-body checks can see them.
		m_responseHeaders = headers;

		if (Config.HttpTraceBodyAndHeaders()) {
			Logger.Debug("OnResponseHeadersReceived() - Got complete headers from the remote server for URL [{0}]\r\n[{1}]",
					GetRequestURL().toString(), headers.TOString());
		}
		// event 4: response headers received
		InvokePlugins(4);
		return true;
	}

	/**
	 * Method called by HttpStreamParser when OpenHTTP retrieves some data from the response body of the request.
	 */
	public boolean OnBodyDataReceived(byte[] arrBodyData) {
		// This is ignored while STREAMING, so a streaming request keeps that state.
		SetState(OKHttpRequestState.RECEIVING_RESPONSE_BODY);
		//stream the data
		if (OKHttpRequestState.STREAMING == m_objRequestState && null != m_streamedResponseBody) {
			try {
				if (!m_streamedResponseBody.Put(arrBodyData)) {
					Logger.Warn("OnBodyDataReceived() - could not write data into the stream.");
					return false;
				}
			} catch (XPException e) {
				// if stream was closed before we tried to write the data, Put will throw an exception. In fact, the user of the stream just stopped the download.
				Logger
						.Info("OnBodyDataReceived() - stream was closed by the client (most likely a user just stopped the download.");
				// Put throws once the reader has closed the stream, and the request is then
				// finished as DONE.
				SetState(OKHttpRequestState.DONE);
				OnRequestFinished(true);
				return false;
			}
			// Back-pressure: reading stops above 65536 buffered bytes, and OnStreamSpaceAvailable
			// turns it back on below 32768. The gap keeps the notification from switching on and
			// off with every read.
			if (m_streamedResponseBody.GetStreamBytesBuffered() > MAX_BUFFERED_STREAM_BYTES) {
				//turn off read notification and wait for the IO thread to consume the data from the stream
				Logger.Debug("OnBodyDataReceived() - stream buffer reached limit, turning off read notification.");
				m_ptselector.TurnOffReadNotification(this);
			}
		}
		return true;
	}

	public void OnResolve(String hostName, Object state, OKIPAddress address) {
		m_timinginfo.MarkDNSResolutionEndTime();
		// Cancel during resolution only sets the state, so a late answer from the resolver is
		// dropped here.
		if (m_objRequestState == OKHttpRequestState.CANCELED) {
			Logger.Debug("OnResolve() - Event was called after the request has been cancelled.");
			return;
		}
		if (m_objRequestState != OKHttpRequestState.RESOLVING_HOSTNAME) {
			OnError(new OKHttpInvalidStateException(OKHttpRequestState.RESOLVING_HOSTNAME, m_objRequestState
					, "Exception occured in OnResolve()"));
			Logger.Warn("OnResolve() - State of the request is not RESOLVING_HOSTNAME.");
			return;
		}

		try {
			SetState(OKHttpRequestState.CONNECTING_TO_HOST);
			//Successfully resolved hosts name. now we can start submitting it.
			m_addrRemoteIP = address;

			// pass the request to the selector for processing
			Logger
					.Debug(
							"OnResolve() - Successfully resolved host for URL [{0}]. Passing request to the network layer."
							, GetRequestURL().toString());
			m_ptselector.AddRequest(this);
		} catch (Exception e) {
			if (e instanceof XPException) {
				OnError((XPException) e);
			} else {
				OnError(new XPException(e));
			}
		}
	}

	public void OnResolve(String hostName, Object state, XPException e) {
		m_timinginfo.MarkDNSResolutionEndTime();
		Logger.Warn(e, "OnResolve() - Failed to resolve hostname [{0}]. Cancelling request.", GetRemoteHostName());
		OnError(new OKHttpHostResolutionException(hostName, e));
	}

	/**
	 * called when the request is done being sent / received ( from OnClose, OnReadData, OnBodyDataReceived or StartStreaming ).
	 * @param bShouldCloseSocket
	 */
	private void OnRequestFinished(boolean bShouldCloseSocket) {
		// A STREAMING request stays registered with the selector so that reads keep feeding the
		// stream. It still releases its waiters below so they can start reading.
		if (OKHttpRequestState.STREAMING != m_objRequestState) {

			Logger.Debug("OnRequestFinished() - Received full response.");
			if (null != m_streamedResponseBody) {
				Logger.Debug("OnRequestFinished() - closing the stream.");
				m_streamedResponseBody.Close();
			}

			/* According to the HTTP/1.1 RFC, connection should only
			 * be reused if Connection: close was not specified in the response.
			 * */
			String strConnectionHeaderValue = null != m_responseHeaders ? m_responseHeaders.GetHeader("Connection") : "close";
			String strHttpProtocolVersion = m_requestHeaders.GetProtocolVersion();
			boolean bUsingHttp10 = null != strHttpProtocolVersion
					&& XPStringUtility.EqualsIgnoreCase(strHttpProtocolVersion, "HTTP/1.0");
			boolean bCloseConnectionHeaderSent = null != strConnectionHeaderValue
					&& XPStringUtility.EqualsIgnoreCase(strConnectionHeaderValue, "close");

			// The socket is closed when the caller asked for it, when the response said
			// Connection: close, or when the request was HTTP/1.0. Missing response headers count
			// as Connection: close.
			bShouldCloseSocket |= (bCloseConnectionHeaderSent | bUsingHttp10);

			// cannot reused the connection if streaming was not finished
			if (null != m_streamedRequestBody && m_streamedRequestBody.IsOpen()) {
				m_streamedRequestBody.Close();
				bShouldCloseSocket = true;
			}

			/* Some versions of IIS use Authentication information to
			 * authorize connections, not sessions, so the connection
			 * is closed for requests that sent an Authorization header
			 * to hosts listed in the override table.
			 * */
			String strAuthorizationHeader = m_requestHeaders.GetHeader("Authorization");
			// For this reason the socket is closed only for requests that sent Authorization to an
			// authority listed in the CACHE_OVERRIDE global table.
			XPHashtable hostOverride = (XPHashtable) m_Service.GetGlobalVar("CACHE_OVERRIDE");
			if (null != strAuthorizationHeader && hostOverride.ContainsKey(m_url.GetAuthority())) {
				Logger
						.Debug("OnRequestFinished() - detected request that was using Authorization header.Connection will be closed for security reasons. (IIS Authorizes connections, not user sessions.");
				bShouldCloseSocket = true;
			}
			Logger.Debug("OnRequestFinished() - removing request and {0}", bShouldCloseSocket
					? "closing the socket."
					: "leaving the socket open.");
			m_ptselector.RemoveRequest(this, bShouldCloseSocket);

			// we don't want plugins to process the response in the case of streaming.
			try {
				// event 7: request finished
				InvokePlugins(7);
			} catch (Exception e) {
				// A plugin failure in event 7 is reported through OnError instead of escaping to
				// the selector.
				if (e instanceof XPException) {
					OnError((XPException) e);
				} else {
					OnError(new XPException(e));
				}
			}

			m_timinginfo.MarkRequestEndTime();
		} else
		{
			Logger.Debug("OnRequestFinished() - called on streaming requests. Not going to remove request from the selector.");
		}

		GetLoadBalancer().ResetFailures(GetRemoteIPAddress());

		// waiters of a LINKED request are released by the child request
		if (m_objRequestState != OKHttpRequestState.LINKED) {
			Logger.Debug("OnRequestFinished() - Releasing semaphore to signal waiters that we are done.");
			ReleaseSemaphore();
		} else {
			Logger
					.Debug(
							"OnRequestFinished() - Semaphore is not released for LINKED request. LINKED request will be accessing URL [{0}]"
							, GetChildRequest().GetRequestURL());
		}
	}

	/**
	 * Releases all registered semaphores and clears the list.
	 */
	protected void ReleaseSemaphore() {
		// Clearing the list after releasing means each registration is released at most once,
		// however often this runs.
		synchronized (m_lockSemaphoreList) {
			IXPEnumerator it = m_listSemaphores.GetEnumerator();
			while (it.MoveNext()) {
				PTSemaphore sema = (PTSemaphore) it.GetCurrent();
				if (null != sema) {
					sema.release();
				}
			}
			m_listSemaphores.Clear();
		}
	}

	/**
	 * Registers a semaphore to be released when this request processing is finished
	 * @param sema
	 */
	public synchronized boolean RegisterForWait(PTSemaphore sema) {
		// Each registration takes one permit, and ReleaseSemaphore gives it back. A terminal
		// request registers nothing and takes nothing, so the waiter treats it as already done.
		// LINKED counts as terminal here, so its waiter is handed on to the child. If acquire
		// throws, false is returned and nothing is registered.
		synchronized (m_lockSemaphoreList) {
			if (!m_objRequestState.IsTerminalState()) {
				try {
					sema.acquire();
				} catch (Exception e) {
					return false;
				}
				m_listSemaphores.Add(sema);
			} else if (OKHttpRequestState.LINKED == m_objRequestState) {
				//if request if LINKED and is done, we need to add the semaphore to
				// the child semaphores. so we do just that.
				m_childRequest.RegisterForWait(sema);
			}
			return true;
		}
	}

	/**
	 * Returns a IXPCollection of semaphores for this request
	 * @return
	 */
	public synchronized IXPCollection GetSemaphores() {
		XPArrayList list;
		synchronized (m_lockSemaphoreList) {
			list = (XPArrayList) m_listSemaphores.Clone();
		}
		return list;
	}

	/**
	 * Removes any recorded semaphores
	 * @return
	 */
	public boolean ClearSemaphores() {
		synchronized (m_lockSemaphoreList) {
			m_listSemaphores.Clear();
		}
		return true;
	}

	/**
	 * Collects all semaphores interested in the passed in request and appends them to itself.
	 * Usually is called when an internal Linked request is being created to re-try the request. This guarantees that caller of WaitForRequests() will get the created request properly.
	 * After the succesfull execution of this method, the passed in request will be left with no semaphores.
	 * @param req
	 * @return number of semas transferred
	 */
	public synchronized int TransferSemaphoresFrom(PTRequest req) {
		int iSemasTransfered = 0;
		IXPCollection semas = req.GetSemaphores();
		IXPEnumerator it = semas.GetEnumerator();
		// The semaphores keep the permits taken when they were registered on req. Releasing them
		// from this request later gives those permits back to the waiter.
		req.ClearSemaphores();
		while (it.MoveNext()) {
			PTSemaphore sema = (PTSemaphore) it.GetCurrent();
			synchronized (m_lockSemaphoreList) {
				m_listSemaphores.Add(sema);
				iSemasTransfered++;
			}
		}
		return iSemasTransfered;
	}

	/**
	 * Creates a new request linked to this request with the specified URL address.
	 * This child request will have the same selector and callbacks.
	 * @param url
	 * @return
	 */
	public PTRequest CreateLinkedRequest(IOKUrl url) {
		com.lansadex.openkernel.impl.openhttp.core.PTRequest req = new PTRequest(GetParentService(), url, m_ptselector);

		// linked request gets the time left of this request
		long lTimeout = GetSubmitTime() + GetTimeout() - XPSystem.GetCurrentTimeMilliSec();
		req.SetTimeout(lTimeout);

		// link this request to the new one
		this.LinkToChild(req);

		// Waiters move to the child, which releases them when it finishes; OnRequestFinished does
		// not release the waiters of a LINKED request. The callback list is then shared by
		// reference, so plugins receive events from both requests.
		req.TransferSemaphoresFrom(this);

		// copy internal callbacks
		req.m_arrCallbacks = m_arrCallbacks;
		return req;
	}

	/**
	 * Blocks the caller until all of the submitted requests finish their execution or the timeout expires.
	 * Unfinished requests are cancelled.
	 * @param iTimeout - amount of time in milliseconds to block caller for
	 * @return an IXPCollection of completed request objects
	 */
	public static IXPCollection WaitForRequests(IOKLogger Logger, IXPCollection requests, int iTimeout) {
		if (iTimeout < 0) {
			throw new XPIllegalArgumentException("Timeout cannot be less than 0.");
		}

		//make a semaphore that can be used to block the caller 
		int iNumberOfRequests = requests.GetSize();

		// The semaphore has one permit per request. RegisterForWait takes one permit for each
		// unfinished request, and each request gives its permit back when it finishes. Taking all
		// permits therefore only succeeds once every registered request is done. With 3 requests
		// the count starts at 3, drops to 0 after registration, and is back at 3 after three
		// releases. A request that is already terminal takes no permit.
		PTSemaphore sema = new PTSemaphore(iNumberOfRequests);

		boolean bCancelUnfinishedRequests = true;

		long lStartTime = XPSystem.GetCurrentTimeMilliSec();

		// bind the waiter
		IXPEnumerator it = requests.GetEnumerator();
		while (it.MoveNext()) {
			com.lansadex.openkernel.impl.openhttp.core.PTRequest req = (com.lansadex.openkernel.impl.openhttp.core.PTRequest) it
					.GetCurrent();
			req.RegisterForWait(sema);
		}

		// while our timeout has not expired
		// find request with smallest timeout, wait on it
		while (true) {
			int iTimeLeft = (int) (lStartTime + iTimeout - XPSystem.GetCurrentTimeMilliSec());
			if (iTimeLeft < 0) {
				//we've run out of time. 
				Logger.Debug("Reached timeout for the waiter - returning. Unfinished requests will be cancelled.");
				break;
			}
			//find min timeout, or break if no requests left to process
			Logger.Debug("WaitForRequests() - Going through the list to find the request with smallest timeout.");
			it = requests.GetEnumerator();
			// The loop waits until the soonest deadline so it can look at the states again as soon
			// as any request may have timed out. Example: with 1000 ms left overall and requests
			// that have 300 and 800 ms left, it waits 300 ms. Finished requests report -1 and are
			// skipped.
			long lMinTimeout = iTimeLeft;
			long lMaxTimeout = 0;
			while (it.MoveNext()) {
				com.lansadex.openkernel.impl.openhttp.core.PTRequest req = (com.lansadex.openkernel.impl.openhttp.core.PTRequest) it
						.GetCurrent();
				// time left for this request ( -1 if finished )
				long lReqTimeout = req.GetTimeLeftForExecution();
				Logger.Debug("WaitForRequests() - [{0}] - [{1}] ms", req.GetRequestURL(), lReqTimeout);
				if (lReqTimeout > 0) {
					if (lReqTimeout < lMinTimeout) {
						lMinTimeout = lReqTimeout;
					}
					if (lReqTimeout > lMaxTimeout) {
						lMaxTimeout = lReqTimeout;
					}
				}
			}
			// This also ends the loop once every request is terminal, because they then all report
			// -1.
			if (lMaxTimeout < 1) {
				// timeout of all reqs is less than 1 millisecond - we are not waiting on anything
				break;
			}

			//wait
			try {
				Logger.Debug("WaitForRequests() - Calling tryAcquire with [{0}] ms.", lMinTimeout);
				sema.tryAcquire(iNumberOfRequests, (int) lMinTimeout);
			} catch (Exception e) {
				// the loop re-checks the timeout and all other abort conditions
			}
		}

		// loop through the list one more time and cancel all the requests that have not finished and
		// put finished ones into an arraylist to return to the caller.
		XPArrayList listFinishedRequests = new XPArrayList();
		IXPEnumerator finishedIt = requests.GetEnumerator();
		while (finishedIt.MoveNext()) {
			com.lansadex.openkernel.impl.openhttp.core.PTRequest req = (com.lansadex.openkernel.impl.openhttp.core.PTRequest) finishedIt
					.GetCurrent();
			// GetRequestState follows a LINKED request to its child, so a linked request counts as
			// finished only when its child does.
			if (req != null && req.GetRequestState().IsTerminalState()) {
				listFinishedRequests.Add(req);
			} else if (bCancelUnfinishedRequests) {
				Logger.Debug("Cancelling request for [{0}]", req.GetRequestURL());
				// Each unfinished request is cancelled and counted as a failure for its address
				// with the load balancer.
				req.Cancel();

				OKIPAddress ip = req.GetRemoteIPAddress();
				if (null != ip) {
					req.GetLoadBalancer().RegisterFailure(ip);
				}
			}
		}

		return listFinishedRequests;
	}

	/**
	 * Sets request body to the specified array of bytes. If content length
	 * header is specified, it will be removed before adding the specified value.
	 * If specified array is null, size == 0, content-length header will be removed.
	 * If specified array size>0 current request body will be deleted and Content-length
	 * header will be set to the length of the specified array.
	 * @param arrbBody
	 * @return
	 */
	public boolean SetRequestBody(byte[] arrbBody) {
		// A null or empty body clears the body. Otherwise the old header is removed first so only
		// one remains; for example, a 12-byte body sets Content-Length: 12.
		if (null == arrbBody || arrbBody.length < 1) {
			return ClearRequestBody();
		}

		//remove the header if it exists
		m_requestHeaders.RemoveHeader("Content-Length");

		//set the new header
		m_requestHeaders.SetHeader("Content-Length", "" + arrbBody.length, false);

		return m_requestdata.SetBody(arrbBody);
	}

	/**
	 * Clears the request buffer and removes the Content-Length header from the request
	 * @return
	 */
	public boolean ClearRequestBody() {
		m_requestHeaders.RemoveHeader("Content-Length");
		return m_requestdata.SetBody(null);
	}

	public byte[] GetRequestBody() {
		return m_requestdata.GetBody();
	}

	/**
	 * Returns state of the request object
	 * @see OKHttpRequestState
	 */
	public synchronized OKHttpRequestState GetRequestState() {
		if (m_objRequestState == OKHttpRequestState.LINKED) {
			return m_childRequest.GetRequestState();
		}
		return m_objRequestState;
	}

	// Sets internal state of the request to Linked and stores the child request. Since we can't detect circular linking, 
	// it is protected so third parties cannot call it.
	protected synchronized void LinkToChild(PTRequest child) {
		SetState(OKHttpRequestState.LINKED);
		m_childRequest = child;
	}

	/**
	 * If the state of the request is LINKED, this method returns the linked child request.
	 */
	public synchronized PTRequest GetChildRequest() {
		return m_childRequest;
	}

	//invoke plugins, one by one
	private void InvokePlugins(int iEventID) {
		// check if there are any callbacks at all
		if (m_arrCallbacks.GetSize() > 0) {
			IXPEnumerator it = m_arrCallbacks.GetEnumerator();
			while (it.MoveNext()) {
				IHttpCallback callback = (IHttpCallback) it.GetCurrent();
				// The name is looked up before the switch, so EVENT_HANDLER_NAMES needs an entry
				// for every id passed in. The ids 1 to 7 are: submitted, headers sent, body sent,
				// response headers, body received, timeout and finished.
				String strEventHandlerName = PTBaseProcessor.EVENT_HANDLER_NAMES[iEventID];
				Logger.Debug("InvokePlugins() - Calling {0}() callback on [{1}]", strEventHandlerName, callback.GetName());
				switch (iEventID) {
					case 1:
						callback.OnRequestSubmitted(this);
						break;
					case 2:
						callback.OnRequestHeadersSent();
						break;
					case 3:
						callback.OnRequestBodySent();
						break;
					case 4:
						callback.OnResponseHeadersReceived(this, m_responseHeaders);
						break;
					case 5:
						callback.OnResponseBodyReceived();
						break;
					case 6:
						callback.OnTimeout();
						break;
					case 7:
						callback.OnRequestFinished(this);
						break;
					default:
						throw new XPException("Unknown callback");
				}
			}
		} else {
			Logger.Debug("InvokePlugins() - No callbacks specified.");
		}
	}

	private OKHttpRequestState CheckForResponsesWithNoContentLength() {
		// This runs after each parse because these responses may carry no body and no
		// Content-Length. Without it the request would wait for data until the server closes the
		// socket. A Content-Length of -1 means the header was absent. A HEAD response is complete
		// as soon as its headers arrive, whatever they say.
		if (OKHttpRequestState.RECEIVING_RESPONSE_BODY == m_objRequestState) {
			// there are some rules that define if a response has a message
			// body or not.
			// This method needs to terminate when no content is indeed
			// provided.
			if (m_responseHeaders.GetContentLength() == -1) // no data reported
			{
				if (IsSettingUpTunnel() && m_responseHeaders.GetStatusCode() == 200) // connect Request with OK response from a proxy
				{
					return OKHttpRequestState.DONE; // go directly to done mode
				} 
				if (m_responseHeaders.GetStatusCode() == 304) {
					//request was conditional and contents is not modified
					return OKHttpRequestState.DONE;
				} else if (m_responseHeaders.GetStatusCode() == 205) {
					//reset content has no body
					return OKHttpRequestState.DONE;
				} else if (m_responseHeaders.GetStatusCode() == 204) {
					//no content has no body
					return OKHttpRequestState.DONE;
				}
			}
			if (XPStringUtility.CompareIgnoreCase("HEAD"
					, m_requestHeaders.GetMethod()) == 0) { //HEAD-> response is considered complete
				return OKHttpRequestState.DONE;
			}
		}
		return m_objRequestState;
	}

	/**
	 * The counters are bumped before the STREAMING check, so they change even when the new state
	 * is refused. Every call made while the state is still INITIALIZING counts as an active
	 * request. Once the state is STREAMING, only a terminal state can replace it. This keeps
	 * parser results and body updates from pulling a streaming request back into a receiving
	 * state.
	 */
	private boolean SetState(OKHttpRequestState newState) {
		if (OKHttpRequestState.INITIALIZING == m_objRequestState) {
			IncrementCounter("OpenHTTP: Http-Level statistics", GetRemoteHostName(), "Active requests");
		} else if (!m_objRequestState.IsTerminalState() && newState.IsTerminalState()) {
			//we are transitioning from a normal state to a terminal state.
			IncrementCounter("OpenHTTP: Http-Level statistics", GetRemoteHostName(), "Processed requests");
			IncrementCounter("OpenHTTP: Http-Level statistics", GetRemoteHostName(), "Active requests");
		}
		if (OKHttpRequestState.ERROR == newState) {
			IncrementCounter("OpenHTTP: Http-Level statistics", GetRemoteHostName(), "Failed requests");
		}
		if (OKHttpRequestState.STREAMING == m_objRequestState && !newState.IsTerminalState()) {
			return false;
		}
		m_objRequestState = newState;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.impl.openhttp.interfaces.IHttpStreamingCallback#OnStreamSpaceAvailable(com.lansadex.openkernel.http.IOKHttpOutputStream)
	 */
	public synchronized void OnStreamSpaceAvailable(IOKHttpOutputStream stream) {
		if (OKHttpRequestState.STREAMING == m_objRequestState) {
			if (!stream.IsOpen()) {
				//in this case we have to kill the socket.
				Logger
						.Debug(
								"OnStreamSpaceAvailable() - Stream was closed by the reading side. Removing request from the selector and closing the socket."
								);
				// A reader that has closed the stream wants no more data, so the socket is closed.
				m_ptselector.RemoveRequest(this, true /*bCloseSocket*/);
			} else if (stream.GetStreamBytesBuffered() < (0.5 * MAX_BUFFERED_STREAM_BYTES)) {
				m_ptselector.TurnOnReadNotification(this);
			}
		}
	}

	/**
	 * The order matters. The stream must exist and the state must be STREAMING before
	 * OnRequestFinished runs, so that the request stays in the selector and its waiters are
	 * released. The buffered body is dropped because later body bytes go to the stream.
	 */
	public boolean StartStreaming() {
		if (null == m_streamedResponseBody) {
			m_streamedResponseBody = new PTPassThroughStream(GetParentService(), this);
			SetState(OKHttpRequestState.STREAMING);
			m_HttpParser.ClearBody();
			OnRequestFinished(false /* donot close the socket */);
		} else {
			return false;
		}
		return false;
	}
}
