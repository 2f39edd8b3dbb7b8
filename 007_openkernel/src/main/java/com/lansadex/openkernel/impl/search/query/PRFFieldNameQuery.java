package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

//match documents which contain a field with the given name
public final class PRFFieldNameQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String field) throws OpenSearchTokenizerException;

  public PRFFieldNameQuery( String field) throws OpenSearchTokenizerException
  {
    super( createPeer( field));
  }

}
