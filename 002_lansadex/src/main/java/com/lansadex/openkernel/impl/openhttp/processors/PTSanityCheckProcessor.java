package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;

/**
 *  PTSanityCheckProcessor is a Processor
 * that fills in a default User-Agent header when a request has none.
 *
 */
public class PTSanityCheckProcessor extends PTBaseProcessor implements IHttpCallback {

    public static final String DEFAULT_USER_AGENT = "Lansadex OpenHTTP Library (version 2.0)";

    public PTSanityCheckProcessor(PTOpenHttpService parentService) {
        super(parentService);
    }

    @Override
    public String GetName() {
        return "PTSanityCheckProcessor";
    }

    /**
     * if the user-agent header was not set, then this will put in a generic
     * user agent header.
     *
     * @param req the request in question
     * @return false, others must be notified about this
     */
    @Override
    public boolean OnRequestSubmitted(PTRequest req) {
        if (null==req.GetRequestHeaders().GetHeader("User-Agent")) {
            // set to the user agent header to the default
            Logger.Debug("OnRequestSubmitted() - User-Agent header was not set. Using the default value of [{0}].",
                         DEFAULT_USER_AGENT);
            req.GetRequestHeaders().SetHeader("User-Agent", DEFAULT_USER_AGENT);
        }
        return false;
    }
}
