/*
 * Native connection factory that hands out ISearchConnection objects from a list of servers, which
 * AddServer and RemoveServer change at runtime. Loading this class first initializes PRFConnection
 * and then its own native IDs.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchPooledConnectionFactory;

/**
 * Failover Connection Factory over a list of servers.
 */
public final class PRFFailoverConFactory extends PRFPeer 
  implements ISearchPooledConnectionFactory {

  static {
    try {
      // The one-argument Class.forName also runs PRFConnection's static initIDs, so that class is
      // ready before this factory's native code is used.
      Class.forName("com.lansadex.openkernel.impl.search.core.PRFConnection");
    }
    catch(ClassNotFoundException e) {
      // A missing PRFConnection becomes a failed class initialization of this factory.
      throw new ExceptionInInitializerError(e.getMessage());
    }
    initIDs();
  }
  private static native void initIDs();    
  private native static long createPeer();
  
  public PRFFailoverConFactory() {
    super(createPeer());
    canFreePeer = false;    
  }

  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchConnectionFactory#GetConnection() */
  public native ISearchConnection GetConnection() throws OpenSearchIOException;

  /** @see com.lansadex.openkernel.search.ISearchConnectionFactory#SetSoTimeout(int) */
  public native void SetSoTimeout(int soTimeout);
  
  /** @see com.lansadex.openkernel.search.ISearchPooledConnectionFactory#AddServer(String, int) */
  public native void AddServer(String hostname, int port);
  
  /** @see com.lansadex.openkernel.search.ISearchPooledConnectionFactory#RemoveServer(String, int) */
  public native void RemoveServer(String hostname, int port);
  
}
