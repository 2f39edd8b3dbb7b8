/*
 * An analysis configured through setters for the number of groups and samples, whether all data is
 * used, the field name, a stopword list and whether search tokens are allowed.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchGroupingAnalysis extends ISearchAnalysis
{
    public abstract void SetNumGroups(int numGroups);

    public abstract void SetNumSamples(int numSamples);

    public abstract void SetUseAllData(boolean useAllData);

    public abstract void SetFieldName(String fieldName);

    public abstract void SetStopwordList(String stopwordList);

    public abstract void SetAllowSearchTokens(boolean allowSearchTokens);

    /**
     * Redeclared from ISearchAnalysis with the same signature, so an implementation supplies one
     * method for both.
     */
    public abstract String GetAnalysisString();
}
