/*
 * Builds numeric range queries in native code, with either a single bound or a lower and upper
 * bound, passing the field, float values and flags through unchanged.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFRangeQuery extends PRFBaseQuery implements ISearchQuery
{ 
  private native static long createOneBoundPeer( String field, float value, boolean bGT, boolean bEq);
  /**
   * Unlike the one-bound form, which takes an equality flag, this takes one exclusion flag per
   * bound.
   */
  private native static long createTwoBoundPeer( String field, float min, boolean bMinExcl, float max, boolean bMaxExcl);
  
  /**value/field MUST be float/numeric compatible**/
  public PRFRangeQuery( String field, float value, boolean bGT, boolean bEq)
  {
    super( createOneBoundPeer( field, value, bGT, bEq));
  }

  /**bounds/field MUST be float/numeric compatible*/
  public PRFRangeQuery( String field, float min, boolean bMinExcl, float max, boolean bMaxExcl)
  {
    super( createTwoBoundPeer( field, min, bMinExcl, max, bMaxExcl));
  }
}
