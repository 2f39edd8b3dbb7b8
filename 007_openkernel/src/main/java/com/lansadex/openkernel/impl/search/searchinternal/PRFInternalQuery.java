/*
 * Wraps a native query parsed from one raw string by createPeer; a tokenizer exception during
 * parsing aborts construction, so no partly built object exists.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.query.PRFBaseQuery;
import com.lansadex.openkernel.search.ISearchQuery;

//holds a parsed raw query
//intended for internal use only
public final class PRFInternalQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer(String str) throws OpenSearchTokenizerException;
  public PRFInternalQuery( String str) throws OpenSearchTokenizerException
  {
    super( createPeer(str));
  }
}
