/*
 * Holds a query string paired with an int frequency, as public fields.
 */
package com.lansadex.openkernel.search;

public class OpenSearchRankedQuery {
   public String _queryString;
   public int _frequency;
}
