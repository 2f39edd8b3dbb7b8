package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchQuery;

public class PRFBaseQuery extends PRFPeer implements ISearchQuery
{
  protected PRFBaseQuery(long peerptr)
  {
    super(peerptr);
  }

  /**Converts the query to its string form
  */
  public native String GetQueryString() throws OpenSearchSyntaxException;

  /**set this query's weight in search results */
  public native void SetWeight(float weight);

  /**set how this query's score will be combined with other queries */
  public native void SetScoringMethod(int method);	

  public synchronized native void nativeFree();

  /**Set this query to order its results by field
     The second form also places a weight on this field and ordering
  */
  public native void SetOrderBy(String field, boolean ascending);

  public native void SetOrderBy(String field, boolean ascending, float weight);

 
}
