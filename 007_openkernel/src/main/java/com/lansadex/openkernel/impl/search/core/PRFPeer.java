package com.lansadex.openkernel.impl.search.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base peer class. This class is not instantiated.
 */
public abstract class PRFPeer  {
  
  protected long peer = 0;  

  public long GetPeer(){
    return peer;
  }
  
  protected boolean canFreePeer = true;
  
  protected Collection children = null;
  
  protected void createChildCollection(){
    children = new ArrayList();
  }
  
  protected void addChild(PRFPeer child){
    children.add(child);
  }
  
  protected void freeChild(PRFPeer child){
    children.remove(child);
    child.Free();
  }
  
  /**
   * Free the child peers.
   */
  protected void freeChildren() {
    if (children != null){
      Iterator iter = children.iterator();
            
      while (iter.hasNext()){
          PRFPeer child = (PRFPeer)iter.next();
          child.Free();
        }
      children.clear();
    }
  }
  

  /**
   * Create a peer wrapper for the given native peer.
   */
  protected PRFPeer(long peerptr) {
    this.peer = peerptr;
  }
  
  // native setup of field and method IDs
  private static native void initIDs();
    
  static {
    initIDs();
  }
  
  /**
   * Free any native storage associated with this peer.
   */
  public void Free() {
    freeChildren();
    nativeFree();    
  }
  
  // implementation frees the individual class
  protected abstract void nativeFree();
  
  // clean up any native storage when our finalize() is called
  protected void finalize() {
    Free();
  }
 
}
