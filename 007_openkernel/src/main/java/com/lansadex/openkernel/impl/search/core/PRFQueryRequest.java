/*
 * Builds a native query request from a connection and a query, configures it through native
 * setters, then runs it. The constructor passes both objects' peer handles to native code and
 * keeps the Java objects, so Execute can check that neither handle has become 0 before calling
 * nativeExecute. Setters such as bounds, KWICs, log info and field aliases act on the native
 * request directly; only AddAnalysis also records the analysis on the Java side.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.search.ISearchAnalysis;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchQuery;
import com.lansadex.openkernel.search.ISearchQueryRequest;
import com.lansadex.openkernel.search.ISearchQueryResponse;

public final class PRFQueryRequest extends PRFPeer 
  implements ISearchQueryRequest {

  /**
   * Set once in the constructor and read only by the handle checks in Execute.
   */
  private ISearchConnection _con = null;
  private ISearchQuery _query = null;  
  /**
   * Holds every analysis passed to AddAnalysis, in call order.
   */
  private XPArrayList _analyses = new XPArrayList();

  static {
    initIDs();
  }
  private static native void initIDs();    
  private native static long createPeer( long conPeer, long queryPeer );

  /**
   * Create a query request.
   * 
   * @param con A read connection
   * @param query an OpenSearchQuery object
   */
  public PRFQueryRequest(ISearchConnection con, ISearchQuery query){
    // Both arguments must be PRFPeer instances, or the cast throws ClassCastException before any
    // native peer is created. A null argument throws NullPointerException.
    super(createPeer(((PRFPeer)con).peer,((PRFPeer)query).peer)); 
    _con = con;
    _query = query;
  }
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#AddResultField(String) */
  public native void AddResultField(String fieldName);

  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#Execute() */
  public ISearchQueryResponse Execute() 
         throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException {
    
    // A handle of 0 is turned into XPNullPointerException here rather than being passed to
    // nativeExecute.
    if (((PRFPeer)_con).peer == 0) {
      throw new XPNullPointerException("Connection peer is null.");
    }
    if (((PRFPeer)_query).peer == 0) {
      throw new XPNullPointerException("Query peer is null.");
    }  
    // The native result is a PRFQueryResponse, returned through the ISearchQueryResponse
    // interface.
    return nativeExecute();
  }
  protected native PRFQueryResponse nativeExecute() 
         throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException;  

  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#SetResultLowerBound(int) */
  public native void SetResultLowerBound(int lower);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#SetResultUpperBound(int) */
  public native void SetResultUpperBound(int upper);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#SetMaxTermsPerField(int) */
  public native void SetMaxTermsPerField(int maxTerms);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#ShowKWICs() */
  public native void ShowKWICs();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#ShowKWICs(int) */
  public native void ShowKWICs(int kwics);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#AddLogInfo(String, String) */
  public native void AddLogInfo(String key, String param);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#ClearLogInfo() */
  public native void ClearLogInfo();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#SetServerTimeout(int) */
  public native void SetServerTimeout(int timeout);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#AddAnalysis(ISearchAnalysis) */
  public void AddAnalysis(ISearchAnalysis analysis) {
    // The analysis is added to the Java list before the native call, so it stays listed even if
    // nativeAddAnalysis then fails.
    _analyses.Add(analysis);
    nativeAddAnalysis(analysis);
  }
  protected native void nativeAddAnalysis(ISearchAnalysis analysis);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryRequest#SetFieldAlias(String) */
  public native void SetFieldAlias(String fieldAlias);
  
  /** 
   * @see com.lansadex.openkernel.search.ISearchQueryRequest#AddFieldAliasEntry(String, float)
   */
  public native void AddFieldAliasEntry(String fieldName, float weight);
  
}
