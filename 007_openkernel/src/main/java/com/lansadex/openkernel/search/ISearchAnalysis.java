/*
 * Declares an analysis object that can be released and rendered as a string.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchAnalysis
{
    public abstract void Free();

    public abstract String GetAnalysisString();
}
