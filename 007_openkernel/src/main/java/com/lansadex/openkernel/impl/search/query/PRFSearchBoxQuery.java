/*
 * Parses free-text search-box input into a native query for one search field and locale; its parse
 * mode is read and written only through native methods, with no Java-side copy.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchSearchBoxQuery;

public final class PRFSearchBoxQuery extends PRFBaseQuery implements ISearchSearchBoxQuery
{
  private native static long createPeer( String query, String searchField, String locale) throws OpenSearchTokenizerException;
  public PRFSearchBoxQuery( String query, String searchField, String locale) throws OpenSearchTokenizerException
  {
    super( createPeer( query, searchField, locale));
  }

  /**set the parse mode for this SearchBoxQuery*/
  public native void SetParseMode(int mode);
  public native int GetParseMode();

}
