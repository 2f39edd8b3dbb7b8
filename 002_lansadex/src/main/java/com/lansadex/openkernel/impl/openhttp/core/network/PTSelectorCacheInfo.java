package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

import java.io.IOException;

/**
 * a connection kept in the connection cache, with the selector that serves it.
 */
public class PTSelectorCacheInfo extends PTOpenHttpBaseObject implements IPTConnectionCacheItem
{
    IOKSelector _selector;

    PTSelectorCacheInfo(PTOpenHttpService service, PTSocketSelector selector)
    {
        super(service, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_NETWORK);
        _selector = selector;
    }

    /**
     * cancels the selection key and closes the socket of the cached connection.
     */
    public void RemoveFromCache()
    {
        PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo) this;
        Logger.Debug("closing cached socket channel.");
        if (info._key != null)
        {
            info._key.cancel();
        }
        try
        {
            info._socketChannel.close();
        }
        catch (IOException ioe)
        {
            Logger.Debug(ioe, "Exception while closing a cached connection.");
        }
    }
}
