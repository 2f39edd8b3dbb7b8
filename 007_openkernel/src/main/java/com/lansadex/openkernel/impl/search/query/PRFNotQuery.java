/*
 * Negates one existing query by handing its native peer handle to createPeer.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFNotQuery extends PRFBaseQuery implements ISearchQuery
{ 
  private native static long createPeer( long ref);
  /**
   * Keeps the wrapped query reachable for as long as this query is.
   */
  private ISearchQuery _child = null;

  public PRFNotQuery( ISearchQuery dq)
  {
    super( createPeer( ((PRFPeer)dq).GetPeer()));
    _child = dq;
  }
}
