package com.lansadex.openkernel.impl.openhttp.core.network;

/**
 * this abstraction is needed as for TCP, the connection to the server
 * is through regular Socket. But for HTTPS, the connection is socket
 * followed by a SSLChannel.
 *
 */
public interface IPTConnectionCacheItem
{
    /**
     * called by connection cache to cleanup when it decides to remove this item
     */
    void RemoveFromCache();
}
