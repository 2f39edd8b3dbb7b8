/*
 * Builds a native whole-field match from a field, a value and a query language; createPeer may
 * throw a tokenizer exception, in which case no handle reaches the base class.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchQuery;

//requires that the entire field match the given string argument
public final class PRFEntireFieldQuery extends PRFBaseQuery implements ISearchQuery
{
  private native static long createPeer( String field, String value, String queryLanguage) throws OpenSearchTokenizerException;
  public PRFEntireFieldQuery( String field, String value, String queryLanguage) throws OpenSearchTokenizerException
  {
    super( createPeer( field, value, queryLanguage));
  }

}
