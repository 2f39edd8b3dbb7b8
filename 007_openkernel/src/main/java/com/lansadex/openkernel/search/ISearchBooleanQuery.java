/*
 * Extends ISearchQuery with AddClause, which accepts further ISearchQuery objects as clauses.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchBooleanQuery extends ISearchQuery
{
    public abstract void AddClause(ISearchQuery subQuery);
}
