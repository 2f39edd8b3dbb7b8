/*
 * A read-only view of checkpoint activity. It gives in-progress flags for create, restore, abort
 * and coordinated operations, success and failure counters as longs, the coordinator name, and
 * byte counts looked up per node name. A response comes from the operations of
 * ISearchCheckpointRequest and carries its own Free.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchCheckpointResponse
{
  public abstract void Free();
  
  public abstract boolean CreateInProgress();
  
  public abstract boolean RestoreInProgress();
  
  public abstract boolean AbortInProgress();
  
  public abstract boolean CoordinateCreateInProgress();
  
  public abstract boolean CoordinateRestoreInProgress();
  
  /**
   * Reports only the most recent request; the counters below are the place to look for totals
   * across requests.
   */
  public abstract boolean LastRequestSuccess();
  
  public abstract long GetNumSuccessfulCreates();
  
  public abstract long GetNumUnsuccessfulCreates();
  
  public abstract long GetNumSuccessfulRestores();
  
  public abstract long GetNumUnsuccessfulRestores();
  
  public abstract long GetNumSuccessfulCoordinateCreates();
  
  public abstract long GetNumUnsuccessfulCoordinateCreates();
  
  public abstract long GetNumSuccessfulCoordinateRestores();
  
  public abstract long GetNumUnsuccessfulCoordinateRestores();
  
  public abstract String GetCoordinator();
  
  /**
   * The two byte-count getters take a node name. A caller can divide copied by total for progress:
   * for example, 250 copied of 1000 total is 25 percent.
   */
  public abstract String[] GetNodesInProcess();
  
  public abstract long GetNumBytesCopiedForNode(String nodeName);
  
  public abstract long GetNumBytesTotalForNode(String nodeName);
}
