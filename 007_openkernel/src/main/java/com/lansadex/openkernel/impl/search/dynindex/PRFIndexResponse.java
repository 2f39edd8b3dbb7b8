package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchIndexResponse;

/**
 * Represents the response from a dynamic index request.
 *
 */
public final class PRFIndexResponse extends PRFPeer implements ISearchIndexResponse {
  static {
    initIDs();
  }
  private native static void initIDs();

  protected PRFIndexResponse(long peerptr) { /* should only be called from native */
    super(peerptr);
  }
  public synchronized native void nativeFree();
  public native String GetRequestType();

  public native int GetNumDocuments();

  public native int GetNumTermsAdded();

  public native int GetNumDocsReplaced();
}
