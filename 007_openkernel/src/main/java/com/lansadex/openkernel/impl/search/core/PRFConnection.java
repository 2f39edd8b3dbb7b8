/*
 * Wraps a native search connection as an ISearchConnection: every method declared here is native
 * and acts on the handle held by the PRFPeer base. The static block runs initIDs once, when the
 * class is initialized, before any instance can be used.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.search.ISearchConnection;

/**
 * Peer class wrapping an OpenSearchConnection.
 */
public final class PRFConnection extends PRFPeer implements ISearchConnection {
  
  static {
    initIDs();
  }
  private static native void initIDs();  
  
  /**
   * The class is final, so this protected constructor is reachable only from this package, and it
   * wraps a handle that native code already created.
   */
  protected PRFConnection(long peerptr) {
    super(peerptr);
  }

  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchConnection#GetHostName */
  public native String GetHostName();
  
  /** @see com.lansadex.openkernel.search.ISearchConnection#GetPort */
  public native int GetPort();
  
  /** @see com.lansadex.openkernel.search.ISearchConnection#SetSoTimeout */
  public native void SetSoTimeout(int timeout);
  
  /** @see com.lansadex.openkernel.search.ISearchConnection#GetSoTimeout */
  public native int GetSoTimeout();
  
  /** @see com.lansadex.openkernel.search.ISearchConnection#Close */
  public native void Close() throws OpenSearchIOException;
  
}
