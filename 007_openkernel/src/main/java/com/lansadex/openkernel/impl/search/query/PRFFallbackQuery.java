package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

//fallback query built from a user query, a search field and a query locale
public final class PRFFallbackQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String query, String searchField, String queryLocale) throws OpenSearchTokenizerException;
  public PRFFallbackQuery( String query, String searchField, String queryLocale) throws OpenSearchTokenizerException
  {
    super( createPeer( query, searchField, queryLocale));
  }


}
