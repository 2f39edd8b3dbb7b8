/*
 * A read-only description of one cluster node, as returned by
 * ISearchClusterStatusResponse.GetNodeInfo: name, address and port, partition number, state as a
 * string, and lexicon and docset transaction IDs.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchNode
{
  public abstract String GetName();
  
  public abstract String GetAddress();
  
  public abstract int GetPort();
  
  public abstract int GetPartition();
  
  public abstract String GetState();
  
  public abstract ISearchTransactionID GetLexiconTID();
  
  public abstract ISearchTransactionID GetDocsetTID();
}
