/*
 * Builds the network layer when Start is called: one connection cache, a configured number of
 * socket selectors each started in turn, and a main selector given those selectors, the cache and
 * an https selector that rejects every request. GetSelector hands out the main selector; each
 * Start call builds a new cache and selector set and replaces it.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.http.IOKNetworkEventProcessor;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.util.PTConfigConst;

/**
 * starts the connection cache and the socket selector threads, and hands out
 * the main selector that requests are passed to.
 */
public class PTSelectorFactory extends PTOpenHttpBaseObject
{
    /**
     * Null until Start has run.
     */
    private PTSocketMainSelector _mainSelector;

    public PTSelectorFactory(PTOpenHttpService service)
    {
        super(service, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_NETWORK);
    }

    public void Start()
    {
        // The cache is started before any selector, so it is already running when the main
        // selector receives it.
        PTConnectionCache cache = new PTConnectionCache(GetParentService());
        cache.Start();

        // A configured count of 0 leaves the array empty, and it is still passed on to the main
        // selector.
        int count = RawConfig.getSettingValue(PTConfigConst.JAVA_SELECTOR_THREAD_COUNT, PTConfigConst.DEFAULT_JAVA_SELECTOR_THREAD_COUNT);
        PTSocketSelector[] selectors = new PTSocketSelector[count];
        for (int i = 0; i < count; i++)
        {
            selectors[i] = new PTSocketSelector(GetParentService());
            selectors[i].Start();
        }

        // Every socket selector has been started before the main selector is given the array.
        _mainSelector = new PTSocketMainSelector(GetParentService(), new PTNoSSLSelector(), cache);
        _mainSelector.Start(selectors);
        Logger.Debug("Started {0} selector threads.", count);
    }

    public IOKSelector GetSelector()
    {
        // Null when Start has not yet been called.
        return _mainSelector;
    }

    /**
     * there is no SSL transport: https requests end in an error.
     */
    private static class PTNoSSLSelector implements IOKSelector
    {
        public boolean AddRequest(IOKNetworkEventProcessor request)
        {
            // The request learns of the failure through OnError; false reports that it was not
            // added.
            request.OnError(new XPException("https is not supported: no SSL selector."));
            return false;
        }

        /**
         * Nothing is ever registered here, so every remaining operation just returns false.
         */
        public boolean RemoveRequest(IOKNetworkEventProcessor request, boolean bCloseConnection) { return false; }
        public boolean TurnOffWriteNotification(IOKNetworkEventProcessor request) { return false; }
        public boolean TurnOffReadNotification(IOKNetworkEventProcessor request) { return false; }
        public boolean TurnOnWriteNotification(IOKNetworkEventProcessor request) { return false; }
        public boolean TurnOnReadNotification(IOKNetworkEventProcessor request) { return false; }
    }
}
