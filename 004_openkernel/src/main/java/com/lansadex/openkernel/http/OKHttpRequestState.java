/*
 * Defines named HTTP request states, each holding a status number, a readable description and a
 * flag saying whether processing has ended. The predefined instances are built once in the static
 * initializer. The public constructors let further states be made, and states compare by
 * reference. ERROR and CANCELED share status 8, so GetStatusID alone can't tell them apart.
 */
package com.lansadex.openkernel.http;

public class OKHttpRequestState
{
    public static final OKHttpRequestState INITIALIZING;
    public static final OKHttpRequestState RESOLVING_HOSTNAME;
    public static final OKHttpRequestState CONNECTING_TO_HOST;
    public static final OKHttpRequestState SENDING_REQUEST_HEADERS;
    public static final OKHttpRequestState SENDING_REQUEST_BODY;
    public static final OKHttpRequestState WAITING_FOR_RESPONSE;
    public static final OKHttpRequestState RECEIVING_RESPONSE_HEADERS;
    public static final OKHttpRequestState RECEIVING_RESPONSE_BODY;
    public static final OKHttpRequestState DONE;
    public static final OKHttpRequestState ERROR;
    public static final OKHttpRequestState CANCELED;
    public static final OKHttpRequestState LINKED;
    public static final OKHttpRequestState STREAMING;
    /**
     * Not unique across the predefined states: ERROR and CANCELED both hold 8.
     */
    private int m_iStatusID;
    private String m_strDescription;
    /**
     * Among the predefined states, true for DONE, ERROR, CANCELED, LINKED and STREAMING. STREAMING
     * counts as terminal even though its body is still flowing, since control has passed to the
     * client.
     */
    private boolean m_bIsTerminalState;

    private OKHttpRequestState()
    {
    }

    /**
     * The two-argument form always makes a non-terminal state.
     */
    public OKHttpRequestState(int iStatus, String strDescription)
    {
        this(iStatus, strDescription, false);
    }

    public OKHttpRequestState(int iStatus, String strDescription, boolean bIsTerminalState)
    {
        m_iStatusID = iStatus;
        m_strDescription = strDescription;
        m_bIsTerminalState = bIsTerminalState;
    }

    public int GetStatusID()
    {
        return m_iStatusID;
    }

    public String GetStatusDescription()
    {
        return m_strDescription;
    }

    public boolean IsTerminalState()
    {
        return m_bIsTerminalState;
    }

    /**
     * States are numbered in the order a request moves through them, from INITIALIZING at -1 to
     * RECEIVING_RESPONSE_BODY at 6, then the terminal states from 7 up.
     */
    static 
    {
        INITIALIZING = new OKHttpRequestState(-1, "Request object has not been submitted.");
        RESOLVING_HOSTNAME = new OKHttpRequestState(0, "Waiting for the DNS resolution to complete.");
        CONNECTING_TO_HOST = new OKHttpRequestState(1, "Trying to establish a socket connection to the remote host.");
        SENDING_REQUEST_HEADERS = new OKHttpRequestState(2, "Sending request headers to the remote host.");
        SENDING_REQUEST_BODY = new OKHttpRequestState(3, "Sending request body to the remote host.");
        WAITING_FOR_RESPONSE = new OKHttpRequestState(4, "Waiting for the response from the remote host.");
        RECEIVING_RESPONSE_HEADERS = new OKHttpRequestState(5, "Receiving response data from the remote host.");
        RECEIVING_RESPONSE_BODY = new OKHttpRequestState(6, "Receiving response body from the remote host.");
        DONE = new OKHttpRequestState(7, "Processing of this request has completed successfully.", true);
        ERROR = new OKHttpRequestState(8, "There was an error while processing this request.", true);
        // Shares ID 8 with ERROR, so code telling the two apart must compare references.
        CANCELED = new OKHttpRequestState(8, "The request was canceled by the client.", true);
        LINKED = new OKHttpRequestState(9, "Processing of this request has completed successfully and another request was issued.", true);
        STREAMING = new OKHttpRequestState(10, "The body of the response is being streamed through. Control passed to the client app.", true);
    }
}
