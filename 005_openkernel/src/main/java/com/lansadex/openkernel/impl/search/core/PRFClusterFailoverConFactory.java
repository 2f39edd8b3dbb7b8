/*
 * Creates a native connection factory backed by a server list that AddServer and RemoveServer
 * change at runtime. GetConnection returns connections from that factory, and SetSoTimeout passes
 * a timeout value to native code. The static initializer loads PRFConnection before it binds this
 * class's own native IDs.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchPooledConnectionFactory;

public final class PRFClusterFailoverConFactory extends PRFPeer implements ISearchPooledConnectionFactory
{
    static private native void initIDs();

    static
    {
        try
        {
            // Class.forName initializes PRFConnection, so its initIDs has run before GetConnection
            // can return one. If the class is missing, initialization of this class fails.
            Class.forName("com.lansadex.openkernel.impl.search.core.PRFConnection");
        }
        catch (ClassNotFoundException e)
        {
            throw new ExceptionInInitializerError(e.getMessage());
  
        }
        initIDs();
    }

    private native static long createPeer();

    public PRFClusterFailoverConFactory()
    {
        super(createPeer());
        canFreePeer = false;
    }

    synchronized native public void nativeFree();
    native public ISearchConnection GetConnection() throws OpenSearchIOException;
    native public void SetSoTimeout(int timeout);

    native public void AddServer(String host, int port);
    native public void RemoveServer(String host, int port);
}
