package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

//a key query on a field value in the given query locale
public final class PRFKeyQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String field, String value, String queryLanguage) throws OpenSearchTokenizerException;
  public PRFKeyQuery( String field, String value, String queryLanguage) throws OpenSearchTokenizerException
  {
    super( createPeer( field, value, queryLanguage));
  }

}
