/*
 * A boolean query, filled through AddClause, that adds an int tag count.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchProfileQuery extends ISearchBooleanQuery
{
    public abstract int GetTagCount();
}
