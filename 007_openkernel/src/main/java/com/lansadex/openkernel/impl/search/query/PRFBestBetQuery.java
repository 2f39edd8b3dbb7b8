/*
 * Wraps a native query built from an input string and a namespace; the handle from createPeer is
 * the only state passed to the base class.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFBestBetQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String input, String nameSpace) throws OpenSearchTokenizerException;
  public PRFBestBetQuery( String input, String nameSpace) throws OpenSearchTokenizerException
  {
    super( createPeer( input, nameSpace));
  }

}
