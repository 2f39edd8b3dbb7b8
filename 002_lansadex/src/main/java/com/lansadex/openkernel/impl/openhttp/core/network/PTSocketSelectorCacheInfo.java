/*
 * Bundles a socket channel and its selection key with the service and selector handed to the base
 * class.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class PTSocketSelectorCacheInfo extends PTSelectorCacheInfo
{
    SocketChannel _socketChannel;
    SelectionKey _key;
    /**
     * Package-private, so only classes in this network package can create one.
     */
    PTSocketSelectorCacheInfo(PTOpenHttpService service,PTSocketSelector selector,SocketChannel socketChannel,SelectionKey key)
    {
        super(service,selector);
        _socketChannel = socketChannel;
        _key = key;
    }
    
}
