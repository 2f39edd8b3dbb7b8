/*
 * Read-only view of a group: an int id, a query, and string values for total, type and label.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchAnalysisGroup {
    public abstract int GetId();

    public abstract String GetTotal();

    public abstract ISearchQuery GetQuery();

    public abstract String GetType();

    public abstract String GetLabel();
}
