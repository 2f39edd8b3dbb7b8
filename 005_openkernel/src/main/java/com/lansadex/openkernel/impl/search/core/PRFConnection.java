/*
 * Wraps a native connection object: its host, port and timeout are read and set through native
 * methods, and Close can fail with OpenSearchIOException.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;

public final class PRFConnection extends PRFPeer implements ISearchConnection
{
    static private native void initIDs();

    static
    {
        initIDs();
    }

    /**
     * There is no createPeer here, so an instance is only ever built around a native pointer
     * supplied by the caller.
     */
    protected PRFConnection(long peerptr)
    {
        super(peerptr);
    }
    synchronized public native void nativeFree();

    public native String GetHostName();
    
    public native int GetPort();
    
    public native void SetSoTimeout(int timeout);
    
    public native int GetSoTimeout();
    
    public native void Close() throws OpenSearchIOException;
}
