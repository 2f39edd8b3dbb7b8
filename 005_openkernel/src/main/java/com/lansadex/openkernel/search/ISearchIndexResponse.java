/*
 * The result of an index request: request type, document count and transaction ID, plus
 * isSearchable, which takes a connection and an int timeout.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchIndexResponse
{
  public abstract void Free();
  
  public abstract String GetRequestType();
  
  public abstract int GetNumDocuments();
  
  public abstract ISearchTransactionID GetTransactionID();
  
  public abstract boolean isSearchable(ISearchConnection connection, int timeout);
}
