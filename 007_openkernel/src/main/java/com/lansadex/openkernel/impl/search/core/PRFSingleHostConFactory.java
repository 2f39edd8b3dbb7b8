package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchConnectionFactory;

public final class PRFSingleHostConFactory extends PRFPeer 
  implements ISearchConnectionFactory {

  static {
    try {
      Class.forName("com.lansadex.openkernel.impl.search.core.PRFConnection");
    }
    catch(ClassNotFoundException e) {
      throw new ExceptionInInitializerError(e.getMessage());
    }
    initIDs();
  }
  private static native void initIDs();    
  private native static long createPeer(String hostName, int hostPort);
  
  /**
   * Single host connection factory.
   * @param host hostname of the box running the search server
   * @param port port the server is listening on
   */
  public PRFSingleHostConFactory(String host, int port) {
    super(createPeer(host,port));
    canFreePeer = false;    
  }

  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchConnectionFactory#GetConnection() */
  public native ISearchConnection GetConnection() throws OpenSearchIOException;

  /** @see com.lansadex.openkernel.search.ISearchConnectionFactory#SetSoTimeout(int) */
  public native void SetSoTimeout(int soTimeout);
  
}
