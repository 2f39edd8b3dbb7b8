/*
 * Configures a native partition analysis from one field or a field array, plus a group count. The
 * native setters pass tuning values to the peer. Both equals and hashCode compare the text that
 * GetAnalysisString produces.
 */
package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

final public class PRFPartitionAnalysis extends PRFPeer implements ISearchGroupingAnalysis {

	private static native long createPeer(String field, int numGroups);
	
	/**
	 * Overload choice follows the argument type: a String picks the single-field createPeer, and a
	 * String[] picks the array one. A bare null first argument fails to compile as ambiguous, so
	 * it needs a cast.
	 */
	public PRFPartitionAnalysis(String field, int numGroups)
	{
		super(createPeer(field, numGroups));
	}
	
	private static native long createPeer(String[] fields, int numGroups);
	
	public PRFPartitionAnalysis(String[] fields, int numGroups)
	{
		super(createPeer(fields, numGroups));
	}
	
	public synchronized native void nativeFree();

	/**
	 * Equality depends only on the analysis string. Two separate peers built with the same
	 * settings compare equal, while a null or a different class gives false.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof PRFPartitionAnalysis)
		{
			String myString = GetAnalysisString();
			String theirString = ((PRFPartitionAnalysis)object).GetAnalysisString();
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
	 * Kept consistent with equals by hashing the same string. If a setter changes that string, an
	 * instance already stored as a hash key stays filed under its old hash.
	 */
	public int hashCode() {
		return GetAnalysisString().hashCode();
	}
}
