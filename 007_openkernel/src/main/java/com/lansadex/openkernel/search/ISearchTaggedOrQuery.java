/*
 * Declares a boolean query whose added clauses each carry a string tag alongside the sub-query.
 */
package com.lansadex.openkernel.search;

public interface ISearchTaggedOrQuery extends ISearchBooleanQuery {
   void AddClause(ISearchQuery query, String tag);
}
