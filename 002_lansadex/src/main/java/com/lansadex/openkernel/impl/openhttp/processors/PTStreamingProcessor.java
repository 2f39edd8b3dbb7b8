package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openkernel.http.IOKHttpEventProcessor;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/**
 * Streaming Processor is a processor that will stream data
 * through to the consumer thread as it comes in, so that the
 * consumer receives the data sooner.
 *
 *
 */
public class PTStreamingProcessor extends PTBaseProcessor implements IHttpCallback {

    // the callback that decides whether to stream
    private IOKHttpEventProcessor m_callback = null;

    public PTStreamingProcessor(PTOpenHttpService parentService) {
        super(parentService);
    }

    @Override
    public String GetName() {
        return "PTStreamingProcessor";
    }

    public boolean SetCallback(IOKHttpEventProcessor callback) {
        m_callback = callback;
        return true;
    }

    public IOKHttpEventProcessor GetCallback () {
        return m_callback;
    }

    /**
     * calls the callback if it's set to decide if this was a streaming request or not
     * @param req the request in question
     * @param responseHeaders the headers that the server responded with, these are the ones to look at
     * @return true
     */
    @Override
    public boolean OnResponseHeadersReceived(PTRequest req, IOKHttpHeaders responseHeaders) {

        boolean bShouldStream = false;  // default for no processors to make it false.

        // check with anyone who's listening, in case they want to stream this
        if(null!=m_callback) {
            // pass the request headers as well
            bShouldStream = m_callback.ShouldStream (responseHeaders, req.GetRequestHeaders());
        }

        if (bShouldStream) {
            Logger.Debug("OnResponseHeadersReceived() - Turning streaming ON.");
            // tell the request to start streaming
            req.StartStreaming ();
        }
        return true;
    }
}
