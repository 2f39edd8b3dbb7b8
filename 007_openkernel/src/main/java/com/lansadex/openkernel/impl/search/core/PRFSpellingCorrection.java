package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.search.ISearchSpellingCorrection;

/**
 * Package internal class.  Constructed and returned by various peer methods.
 *
 * The data members and methods defined on this object provide details about
 * the corrections that were applied to a query input token.
 *
 * A query input token will have many samples and each sample will have 
 * one correction.  However, the corrections can be duplicated.
 *
 */
public final class PRFSpellingCorrection extends PRFPeer implements ISearchSpellingCorrection {
  protected PRFSpellingCorrection(long peerptr) { /* should only be called from native */
    super(peerptr);
  }    
  public synchronized native void nativeFree();
  
  public native String GetOriginalToken();
  public native String[] GetCorrectedTokens();
  public native int[] GetCorrectionFrequencies();
}
