/*
 * Configures a native rollup analysis that is limited by a list of restrict tokens and a doInclude
 * flag. It can be built from one field or a field array, with or without normalizeScore and
 * useIDFWeighting. The native setters adjust the peer afterwards. Both equals and hashCode rely on
 * the text from GetAnalysisString.
 */
package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

final public class PRFRestrictedRollupAnalysis  extends PRFPeer implements ISearchGroupingAnalysis {

	/**
	 * Four native createPeer overloads vary along two axes: single field versus field array, and
	 * whether normalizeScore and useIDFWeighting are passed. Each constructor forwards to the
	 * overload with its exact parameter list.
	 */
	private static native long createPeer(String field, int numGroups, String[] restrictTokens, boolean doInclude);
	private static native long createPeer(String field, int numGroups, String[] restrictTokens, boolean doInclude, boolean normalizeScore, boolean useIDFWeighting);

	/**
	 * This four-argument form passes no scoring flags, leaving their values to the native
	 * overload. As with the other pairs, a bare null field argument is ambiguous between String
	 * and String[].
	 */
	public PRFRestrictedRollupAnalysis(String field, int numGroups, String[] restrictTokens, boolean doInclude)
	{
		super(createPeer(field, numGroups, restrictTokens, doInclude));
	}
	private static native long createPeer(String[] fields, int numGroups, String[] restrictTokens, boolean doInclude);
	private static native long createPeer(String[] fields, int numGroups, String[] restrictTokens, boolean doInclude, boolean normalizeScore, boolean useIDFWeighting);

	public PRFRestrictedRollupAnalysis(String[] fields, int numGroups, String[] restrictTokens, boolean doInclude)
	{
		super(createPeer(fields, numGroups, restrictTokens, doInclude));
	}
	public PRFRestrictedRollupAnalysis(String field, int numGroups, String[] restrictTokens, boolean doInclude, boolean normalizeScore, boolean useIDFWeighting)
	{
		super(createPeer(field, numGroups, restrictTokens, doInclude, normalizeScore, useIDFWeighting));
	}

	public PRFRestrictedRollupAnalysis(String[] fields, int numGroups, String[] restrictTokens, boolean doInclude, boolean normalizeScore, boolean useIDFWeighting)
	{
		super(createPeer(fields, numGroups, restrictTokens, doInclude, normalizeScore, useIDFWeighting));
	}

	public synchronized native void nativeFree();

	/**
	 * Two instances are equal only when both are PRFRestrictedRollupAnalysis and their analysis
	 * strings match. The comparison takes two native calls, one on each side.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof PRFRestrictedRollupAnalysis)
		{
			String myString = GetAnalysisString();
			String theirString = ((PRFRestrictedRollupAnalysis)object).GetAnalysisString();
			return myString.equals(theirString);
		}
		return false;
	}

	public native void SetNumGroups(int numGroups);

	public native void SetNumSamples(int numSamples);

	public native void SetUseAllData(boolean useAllData);

	public native void SetFieldName(String fieldName);

	public native void SetStopwordList(String stopwordList);

	public native void SetAllowSearchTokens(boolean allowSearchTokens);
	
	public native String GetAnalysisString();

	/**
	 * Hashes the same string that equals compares, so equal objects produce equal hash codes.
	 */
	public int hashCode() {
		return GetAnalysisString().hashCode();
	}
}
