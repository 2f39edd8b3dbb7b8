package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchContextWindow;
import com.lansadex.openkernel.search.ISearchKWIC;

/**
 * A single Key Word in Context (KWIC) hit, backed by a native peer.
 *
 */
public final class PRFKWIC extends PRFPeer implements ISearchKWIC {  
  static {
    initIDs();
  }
  private native static void initIDs();
  protected PRFKWIC(long peerptr) { /* should only be called from native */
    super(peerptr);
  }
  
  public synchronized native void nativeFree();
  public native void SetHighlightTags(String openTag, String closeTag);
  public native String[] GetTokens();
  public native String GetContext();
  public native ISearchContextWindow GetContextWindow();
  public native String GetField();
}
