/*
 * Combines child queries under a native boolean node whose kind, AND or OR, is fixed when built;
 * each clause is linked natively, then recorded in the inherited children list.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchBooleanQuery;
import com.lansadex.openkernel.search.ISearchQuery;

import java.util.ArrayList;

public class PRFBooleanQuery extends PRFBaseQuery implements ISearchBooleanQuery
{
  private native static long createPeer(int type);
  public static final int OR_QUERY = 1;
  public static final int AND_QUERY = 0;
  public PRFBooleanQuery( int type)
  {
    super( createPeer( type));
    children = new ArrayList();
  }

  protected PRFBooleanQuery( long peerptr)
  {
    super( peerptr);
  }

  protected void freeChildren()
  {
    children.clear();
  }
  protected native void nativeAddClause(ISearchQuery dq);
  /**
   * The identity check rejects only adding this query directly; the argument must also be a
   * PRFPeer for the cast to succeed.
   */
  public void AddClause( ISearchQuery dq)
  {
    if( dq == this)
    {
      throw new XPIllegalArgumentException("Attempt to add a boolean query as a child of itself.");
    }

    nativeAddClause( dq);
    addChild((PRFPeer)dq);
  }
}
