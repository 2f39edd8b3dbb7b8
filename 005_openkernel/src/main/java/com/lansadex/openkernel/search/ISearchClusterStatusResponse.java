/*
 * A snapshot of cluster state. It holds node and partition counts, per-node ISearchNode records,
 * query and index states as plain ints at cluster and partition level, several transaction IDs,
 * disk usage figures and named-restore details. It is returned by
 * ISearchClusterStatusRequest.Execute and released with its own Free.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchClusterStatusResponse
{
  public abstract void Free();
  
  public abstract int GetNumNodes();
  
  public abstract int GetNumPartitions();
  
  public abstract ISearchNode[] GetNodeInfo();
  
  public abstract int GetClusterQueryState();
  
  public abstract int GetClusterIndexState();
  
  /**
   * States are returned as raw int arrays, one entry per position, with no enum wrapping.
   */
  public abstract int[] GetPartitionQueryStates();
  
  public abstract int[] GetPartitionIndexStates();
  
  /**
   * Takes a transaction ID, such as the one from ISearchIndexResponse.GetTransactionID, and
   * answers with a boolean.
   */
  public abstract boolean IsSearchable(ISearchTransactionID transactionID);
  
  public abstract ISearchTransactionID GetClusterLexiconTID();
  
  public abstract ISearchTransactionID GetClusterDocsetTID();
  
  public abstract ISearchTransactionID GetLatestCheckpointTID();
  
  public abstract long GetKbytesUsed();
  
  public abstract long GetKbytesFree();
  
  public abstract String GetClusterHome();
  
  public abstract String GetNamedRestoreToPath();
  
  public abstract String GetNamedRestoreProgress();
}
