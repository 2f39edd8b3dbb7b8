/*
 * Forwards remote commands, waits and file transfers to native code over an existing search
 * connection. Each public method first reads the connection's native handle through
 * PRFPeer.GetPeer and turns a zero handle into a NullPointerException. It then calls the private
 * native overload of the same name with that handle added as the first argument, and returns the
 * native int result unchanged. The connection must be a PRFPeer; any other ISearchConnection makes
 * the cast throw ClassCastException at the first call.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;

public final class PRFRfxSender
{
  /**
   * Set only in the constructor, which accepts null. A null connection is therefore detected only
   * at the first call, where invoking GetPeer on it throws NullPointerException.
   */
  private ISearchConnection _con = null;
  
  public PRFRfxSender(ISearchConnection con)
  {
    this._con = con;
  }
  
  public int SendCommand(String request, XPStringBuilder response)
    throws OpenSearchIOException
  {
    // The handle is read fresh on every call rather than cached. The zero check therefore sees the
    // connection's handle at the moment of the call, not at construction.
    long connectionPeer = ((PRFPeer)this._con).GetPeer();
    // A zero handle stands for no native object, so it is stopped here before native code would
    // receive it.
    if (connectionPeer == 0L) {
      throw new NullPointerException("Connection peer is null.");
    }
    // The caller's builder is passed through to native code along with the request text.
    return SendCommand(connectionPeer, request, response);
  }
  
  public int WaitFor(String remoteProcessID)
    throws OpenSearchIOException
  {
    long connectionPeer = ((PRFPeer)this._con).GetPeer();
    if (connectionPeer == 0L) {
      throw new NullPointerException("Connection peer is null.");
    }
    return WaitFor(connectionPeer, remoteProcessID);
  }
  
  public int PutText(String message, String remotePath)
    throws OpenSearchIOException
  {
    long connectionPeer = ((PRFPeer)this._con).GetPeer();
    if (connectionPeer == 0L) {
      throw new NullPointerException("Connection peer is null.");
    }
    return PutText(connectionPeer, message, remotePath);
  }
  
  /**
   * Local path first, then remote: the argument order follows the direction of the copy, from here
   * to the remote side.
   */
  public int PutFile(String localPath, String remotePath)
    throws OpenSearchIOException
  {
    long connectionPeer = ((PRFPeer)this._con).GetPeer();
    if (connectionPeer == 0L) {
      throw new NullPointerException("Connection peer is null.");
    }
    return PutFile(connectionPeer, localPath, remotePath);
  }
  
  /**
   * Remote path first, then local, the reverse of PutFile, because this copy runs from the remote
   * side to here.
   */
  public int GetFile(String remotePath, String localPath)
    throws OpenSearchIOException
  {
    long connectionPeer = ((PRFPeer)this._con).GetPeer();
    if (connectionPeer == 0L) {
      throw new NullPointerException("Connection peer is null.");
    }
    return GetFile(connectionPeer, remotePath, localPath);
  }
  
  /**
   * The private overloads differ from the public ones only by the leading long, so Java selects
   * the native version by parameter list.
   */
  private native int SendCommand(long connectionPeer, String request, XPStringBuilder response)
    throws OpenSearchIOException;
  
  private native int WaitFor(long connectionPeer, String remoteProcessID)
    throws OpenSearchIOException;
  
  private native int PutText(long connectionPeer, String message, String remotePath)
    throws OpenSearchIOException;
  
  private native int PutFile(long connectionPeer, String localPath, String remotePath)
    throws OpenSearchIOException;
  
  private native int GetFile(long connectionPeer, String remotePath, String localPath)
    throws OpenSearchIOException;
}
