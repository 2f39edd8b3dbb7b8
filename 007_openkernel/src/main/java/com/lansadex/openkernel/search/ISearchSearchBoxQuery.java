/*
 * A query whose int parse mode can be set and read back.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchSearchBoxQuery extends ISearchQuery
{
    public abstract void SetParseMode(int mode);

    public abstract int GetParseMode();
}
