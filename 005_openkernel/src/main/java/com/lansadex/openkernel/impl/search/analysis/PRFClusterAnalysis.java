/*
 * Configures a native clustering analysis from a field array and a group count. The native setters
 * pass tuning values to the peer, and GetAnalysisString renders the configuration as text. Both
 * equals and hashCode use that text.
 */
package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

final public class PRFClusterAnalysis extends PRFPeer implements ISearchGroupingAnalysis {
	
	private static native long createPeer(String[] fields, int numGroups);
	public PRFClusterAnalysis(String[] fields, int numGroups)
	{
		super(createPeer(fields, numGroups));
	}

	public synchronized native void nativeFree();

	public boolean equals(Object object)
	{
		// instanceof is false for null. Since the class is final, it matches only another
		// PRFClusterAnalysis, so a rollup with the same string is still unequal.
		if (object instanceof PRFClusterAnalysis)
		{
			String myString = GetAnalysisString();
			String theirString = ((PRFClusterAnalysis)object).GetAnalysisString();
			return myString.equals(theirString);
		}
		return false;
	}

	public native void SetBackgroundProb(float backgroundProb);

	public native void SetMaxFrequency(float maxFrequency);

	public native void SetNumGroups(int numGroups);

	public native void SetNumSamples(int numSamples);

	public native void SetUseAllData(boolean useAllData);

	public native void SetFieldName(String fieldName);

	public native void SetStopwordList(String stopwordList);

	public native void SetAllowSearchTokens(boolean allowSearchTokens);
	
	public native String GetAnalysisString();

	/**
	 * Uses the same string as equals, so equal instances hash alike; a throwing GetAnalysisString
	 * makes both methods throw.
	 */
	public int hashCode() {
		return GetAnalysisString().hashCode();
	}
}
