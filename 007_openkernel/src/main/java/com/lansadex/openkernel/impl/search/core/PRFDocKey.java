/*
 * Native-backed document key built from an id, a type and an owner. Both its equality and its hash
 * come from native calls, so it can serve as a HashMap key.
 */
package com.lansadex.openkernel.impl.search.core;

public class PRFDocKey extends PRFPeer {
  
  protected PRFDocKey(long peerptr) {
    super(peerptr);
  }
  
  public PRFDocKey(String docId, String docType) {
      // The two-argument form passes a fresh empty string as the owner.
      super(createPeer(docId, docType, new String()));
  }

  public PRFDocKey(String docId, String docType, String owner) {
    super(createPeer(docId, docType, owner));
  }

  public boolean equals(Object obj) {
    return ((obj instanceof PRFDocKey) && nativeEquals((PRFDocKey)obj));
  }

  /**
   * Keys that are equal must give equal native strings, or HashMap lookups such as those in
   * PRFDocSet will miss.
   */
  public int hashCode() {
    return nativeGetString().hashCode();
  }
  
  private native static long createPeer(String docId, String docType,
                                        String ownerId);
  
  public native boolean nativeEquals(PRFDocKey key);

  public native String nativeGetString();
  
  public synchronized native void nativeFree();

}
