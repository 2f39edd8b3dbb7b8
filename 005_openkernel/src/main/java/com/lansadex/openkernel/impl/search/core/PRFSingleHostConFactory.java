/*
 * Creates a native connection factory bound to the single host and port given at construction.
 * GetConnection returns connections from it, and SetSoTimeout passes a timeout value to native
 * code.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchConnectionFactory;

public final class PRFSingleHostConFactory extends PRFPeer implements ISearchConnectionFactory
{
    static private native void initIDs();
  
    static
    {
        try
        {
          // Initializes PRFConnection first so that its initIDs has run before this class's own. A
          // missing class raises ExceptionInInitializerError, and this class then cannot load.
          Class.forName("com.lansadex.openkernel.impl.search.core.PRFConnection");
        }
        catch (ClassNotFoundException e)
        {
            throw new ExceptionInInitializerError(e.getMessage());
  
        }
        initIDs();
    }
  
    private native static long createPeer(String host, int port);
  
    public PRFSingleHostConFactory(String host, int port)
    {
        super(createPeer(host,port));
        canFreePeer = false;
    }
  
    // ISearchConnectionFactory Implementation
    synchronized public native void nativeFree();
    native public ISearchConnection GetConnection() throws OpenSearchIOException;
    native public void SetSoTimeout(int timeout);
}
