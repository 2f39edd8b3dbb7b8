package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.XPException;

/**
 * Special exception throw when a cached selector is not usable anymore. This can happen
 * when a cached selector is reused as a selector for an new HTTP[S] request but the
 * connection has been closed right in this time.
 * 
 */
public class PTCachedConnectionClosedException extends XPException
{

}
