package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

/**
 * Partition analysis class.  Partition analysis is a higher 
 * order analysis method used to create partitions of data
 * from search results.
 */
public final class PRFPartitionAnalysis extends PRFPeer implements ISearchGroupingAnalysis {

  private native static long createPeer(String listFieldName, int numGroups);
  private native static long createPeer(String[] listFieldName, int numGroups);

  /**
   * Create an analysis attached to the given list field.
   * 
   * @param field the name of the list field to operate upon.
   * @param numGroups the number of sub groups to partition the data into.
   */
  public PRFPartitionAnalysis(String field, int numGroups) {
    super(createPeer(field,numGroups));
  }
  
  /**
   * Create an analysis attached to the given list fields.
   * 
   * @param fields an array of the names of the list field to operate upon.
   * @param numGroups the number of sub groups to partition the data into.
   */
  public PRFPartitionAnalysis(String[] fields, int numGroups) {
    super(createPeer(fields,numGroups));
  }
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetNumGroups(int) */
  public native void SetNumGroups(int groups);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetNumSamples(int) */
  public native void SetNumSamples(int num);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetUseAllData(boolean) */
  public native void SetUseAllData(boolean use);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetFieldName(String) */
  public native void SetFieldName(String fieldName);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetStopwordList(String) */
  public native void SetStopwordList(String stops);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#SetAllowSearchTokens(boolean) */
  public native void SetAllowSearchTokens(boolean allow);
  
  /** @see com.lansadex.openkernel.search.ISearchAnalysis#GetAnalysisString() */
  public native String GetAnalysisString();

}
