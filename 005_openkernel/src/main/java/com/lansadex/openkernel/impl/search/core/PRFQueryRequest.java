/*
 * Builds a native query request from a connection and a query, and collects settings such as
 * result bounds, result fields, analyses and log entries through native setters. Execute runs the
 * request and returns a PRFQueryResponse. The connection, query and analyses are also held in Java
 * fields, which keeps those wrappers reachable, and so not finalized, while the request exists.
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

public final class PRFQueryRequest extends PRFPeer implements ISearchQueryRequest
{
    private ISearchConnection _con = null;
    private ISearchQuery _query = null;
    private XPArrayList _analyses = new XPArrayList();

    // Class initialization
    private native static void initIDs();

    native private static long createPeer(long theconPeer, long thequeryPeer);

    static
    {
        initIDs();
    }

    public PRFQueryRequest(ISearchConnection con, ISearchQuery query)
    {
        // Both arguments are cast to PRFPeer to read their native pointers. Any other
        // ISearchConnection or ISearchQuery implementation throws ClassCastException here, and a
        // null argument throws NullPointerException.
        super(createPeer(((PRFPeer)con).peer, ((PRFPeer)query).peer));
        _con = con;
        _query = query;
    }

    synchronized public native void nativeFree();

    // Interface Implementation
    public native void AddResultField(String fieldname);

    public ISearchQueryResponse Execute() throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException
    {
        // check peer nullity
        if (((PRFPeer)_con).peer == 0)
            throw new XPNullPointerException("Connection peer is null.");
        if (((PRFPeer)_query).peer == 0)
            throw new XPNullPointerException("Query peer is null.");
        return nativeExecute();
    }

    protected native PRFQueryResponse nativeExecute() throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException;

    public native void SetResultLowerBound(int firstmsg);

    public native void SetResultUpperBound(int lastmsg);
    
    public native void SetMaxTermsPerField(int maxTerms);

    public native void ShowKWICs();
    
    public native void ShowKWICs(int width);
    
    public native void AddLogInfo(String key, String entry);

    public native void ClearLogInfo();

    public native void SetServerTimeout(int msec);
    
    public void AddAnalysis(ISearchAnalysis analysis)
    {
        // The analysis is kept in the Java list as well as passed to native code, so the object
        // stays reachable for the request's lifetime.
        _analyses.Add(analysis);
        this.nativeAddAnalysis(analysis);
    }

    protected native void nativeAddAnalysis(ISearchAnalysis analysis);

    public native void SetFieldAlias(String fieldalias);

    public native void AddFieldAliasEntry(String fieldname, float weight);

    public native void SetLexicographicalOrderBy(String fieldname, String langtag, int byteposition,
                                                 boolean ascending);
}
