/*
 * Configures a native rollup analysis from one field or a field array plus a group count. It can
 * optionally take term-frequency, normalization and IDF flags and a metric string. The native
 * setters change the peer after construction. Both equals and hashCode compare the text that
 * GetAnalysisString produces.
 */
package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

final public class PRFRollupAnalysis extends PRFPeer implements ISearchGroupingAnalysis {

	/**
	 * The native overloads pair up: the short forms take only the field or fields and a group
	 * count, and the long forms add three flags and a metric, all passed through unchanged.
	 */
	private static native long createPeer(String field, int numGroups);
	private static native long createPeer(String field, int numGroups, boolean useTermFrequency, boolean normalizeScore, boolean useIDFWeighting, String metric);

	public PRFRollupAnalysis(String field, int numGroups)
	{
		super(createPeer(field, numGroups));
	}

	private static native long createPeer(String[] fields, int numGroups);
	private static native long createPeer(String[] fields, int numGroups, boolean useTermFrequency, boolean normalizeScore, boolean useIDFWeighting, String metric);

	public PRFRollupAnalysis(String[] fields, int numGroups)
	{
		super(createPeer(fields, numGroups));
	}

	/**
	 * The metric string goes straight to the native peer without any check on the Java side.
	 */
	public PRFRollupAnalysis(String field, int numGroups, boolean useTermFrequency, boolean normalizeScore, boolean useIDFWeighting, String metric)
	{
		super(createPeer(field, numGroups, useTermFrequency, normalizeScore, useIDFWeighting, metric));
	}

	public PRFRollupAnalysis(String[] fields, int numGroups, boolean useTermFrequency, boolean normalizeScore, boolean useIDFWeighting, String metric)
	{
		super(createPeer(fields, numGroups, useTermFrequency, normalizeScore, useIDFWeighting, metric));
	}

	public synchronized native void nativeFree();

	/**
	 * The class is final, so instanceof accepts only PRFRollupAnalysis and rejects null. Matching
	 * is then by analysis string alone.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof PRFRollupAnalysis)
		{
			String myString = GetAnalysisString();
			String theirString = ((PRFRollupAnalysis)object).GetAnalysisString();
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
	 * Matches equals by hashing the same string, so a value computed before a setter call may not
	 * match one computed after it.
	 */
	public int hashCode() {
		return GetAnalysisString().hashCode();
	}
}
