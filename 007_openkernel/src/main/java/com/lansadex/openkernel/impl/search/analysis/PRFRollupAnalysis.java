package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;

/**
 * Rollup analysis class.  Rollup analysis is a higher 
 * order analysis method used to identify common information
 * within search results.
 */
public final class PRFRollupAnalysis extends PRFPeer implements ISearchGroupingAnalysis {

  private native static long createPeer(String listFieldName, int numGroups);
  private native static long createPeer(String listFieldName, int numGroups,
                                        boolean useTermFrequency,
                                        boolean normalizeScore,
                                        boolean useIDFWeighting,
                                        String metric);
  private native static long createPeer(String[] listFieldNames, int numGroups);
  private native static long createPeer(String[] listFieldNames, int numGroups,
                                        boolean useTermFrequency,
                                        boolean normalizeScore,
                                        boolean useIDFWeighting,
                                        String metric);

  /**
   * Create an analysis attached to the given list field.
   * 
   * @param field the name of the list field to operate upon.
   * @param numGroups the number of groups to use for clustering.
   */
  public PRFRollupAnalysis(String field, int numGroups) {
    super(createPeer(field,numGroups));
  }
  
  /**
   * Create an analysis attached to the given list fields.
   * 
   * @param fields an array of the names of the list field to operate upon.
   * @param numGroups the number of groups to use for clustering.
   */
  public PRFRollupAnalysis(String[] fields, int numGroups) {
    super(createPeer(fields,numGroups));
  }  

  /**
   * Create an analysis attached to the given list field.
   * 
   * @param field the name of the list field to operate upon
   * @param numGroups the number of groups to use for clustering.
   * @param useTermFrequency whether or not to use term frequency
   * @param normalizeScore whether or not to normalize scores
   * @param useIDFWeighting whether or not to idf weight scores
   * @param metric the metric used by the analysis
   */
  public PRFRollupAnalysis(String field, int numGroups,
                           boolean useTermFrequency,
                           boolean normalizeScore,
                           boolean useIDFWeighting,
                           String metric) {
    super(createPeer(field,numGroups,useTermFrequency,
                     normalizeScore,useIDFWeighting,metric));
  }
  
  /**
   * Create an analysis attached to the given list fields.
   * 
   * @param fields an array of the names of the list field to operate upon
   * @param numGroups the number of groups to use for clustering.
   * @param useTermFrequency whether or not to use term frequency
   * @param normalizeScore whether or not to normalize scores
   * @param useIDFWeighting whether or not to idf weight scores
   * @param metric the metric used by the analysis
   */
  public PRFRollupAnalysis(String[] fields, int numGroups,
                           boolean useTermFrequency,
                           boolean normalizeScore,
                           boolean useIDFWeighting,
                           String metric) {
    super(createPeer(fields,numGroups,useTermFrequency,
                     normalizeScore,useIDFWeighting,metric));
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
