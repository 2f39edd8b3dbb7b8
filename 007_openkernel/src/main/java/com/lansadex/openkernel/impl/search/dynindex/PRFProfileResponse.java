package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchProfileResponse;

/**
 * Represents the response from a profile request.
 *
 */
public final class PRFProfileResponse extends PRFPeer implements ISearchProfileResponse {
  static {
    initIDs();
  }
  private native static void initIDs();
  protected PRFProfileResponse(long peerptr) { /* should only be called from native */
    super(peerptr);
  }
  public synchronized native void nativeFree();

  public native int GetTotal();

  public native boolean MatchedQuery(String tag, String field, int total);
}
