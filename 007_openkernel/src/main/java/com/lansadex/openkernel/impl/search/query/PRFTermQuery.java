package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

//this implements a match-any term comparison
//ie, it matches any occurrence of term for field-name field
public final class PRFTermQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String field, String value, String queryLanguage) throws OpenSearchTokenizerException;
  public PRFTermQuery( String field, String value, String queryLanguage) throws OpenSearchTokenizerException
  {
    super( createPeer( field, value, queryLanguage));
  }

}
