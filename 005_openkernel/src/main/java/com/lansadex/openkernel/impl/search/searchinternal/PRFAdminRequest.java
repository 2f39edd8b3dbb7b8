/*
 * Wraps a native administrative request tied to a search connection. The constructor has native
 * code build a handle from the connection and hands that handle to the PRFPeer base. Execute then
 * passes a command string to native code, which may fail with an I/O or request exception.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;

public final class PRFAdminRequest
  extends PRFPeer
{
  private ISearchConnection _con = null;
  
  private static native long createPeer(ISearchConnection con);
  
  /**
   * Declared synchronized, so two threads cannot run it on the same instance at the same time.
   */
  public synchronized native void nativeFree();
  
  public PRFAdminRequest(ISearchConnection con)
  {
    super(createPeer(con));
    this._con = con;
  }
  
  public native void Execute(String command)
    throws OpenSearchIOException, OpenSearchRequestException;
}
