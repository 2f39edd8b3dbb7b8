package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchAnalysisGroup;
import com.lansadex.openkernel.search.ISearchQuery;

/**
 * Peer object for analysis groups.
 */
public final class PRFAnalysisGroup extends PRFPeer implements ISearchAnalysisGroup {

  static {
    initIDs();
  }  
  private static native void initIDs();    

  protected PRFAnalysisGroup(long peerptr) {
    super(peerptr);
  }    
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @return the group id. */
  public native int GetId();

  /** @return the group total (as a String). */
  public native String GetTotal();

  /** @return the query that generated the group. */
  public native ISearchQuery GetQuery();

  /** @return the type of the group query. */
  public native String GetType();

  /** @return the text label for the group. */
  public native String GetLabel();
   
}
