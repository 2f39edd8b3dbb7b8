package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.impl.search.query.PRFBooleanQuery;
import com.lansadex.openkernel.search.ISearchProfileQuery;

import java.util.ArrayList;

/**
 * The profile query is used to register the dynamic profile in the engine.
 *
 */
public final class PRFProfileQuery extends PRFBooleanQuery implements ISearchProfileQuery {

  private native static long createPeer();

  public PRFProfileQuery() {
    super(createPeer());
    children = new ArrayList();
  }

  public native int GetTagCount();
}
