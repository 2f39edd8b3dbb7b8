/*
 * An OR-style boolean query whose clauses each carry a string tag, built on the protected peer
 * constructor of PRFBooleanQuery.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchQuery;
import com.lansadex.openkernel.search.ISearchTaggedOrQuery;

import java.util.ArrayList;

public final class PRFTaggedOrQuery extends PRFBooleanQuery implements ISearchTaggedOrQuery
{
  private native static long createPeer();

  public PRFTaggedOrQuery()
  {
    super( createPeer());
    // The protected parent constructor does not create the list, so it must be set here before any
    // clause is added.
    children = new ArrayList();
  }

  protected native void nativeAddClause(ISearchQuery dq, String tag);
  public void AddClause(ISearchQuery dq, String tag)
  {
    if( dq == this)
    {
      throw new XPIllegalArgumentException("Attempt to add a boolean query as a child of itself.");
    }

    nativeAddClause( dq, tag);
    addChild((PRFPeer)dq);
  }
}
