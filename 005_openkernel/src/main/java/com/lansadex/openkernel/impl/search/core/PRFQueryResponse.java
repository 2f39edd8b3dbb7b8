/*
 * Wraps a native query response. Counts, timing and flags come straight from native methods, while
 * the doc set, per-document KWIC sets, per-analysis groups and spelling corrections are fetched
 * once on first use and cached. The response owns those cached wrappers, and freeChildren, run by
 * Free before nativeFree, releases all of them. Printed-doc iterators from native code are wrapped
 * in XPEnumerator without caching.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openkernel.impl.search.format.PRFKWICSet;
import com.lansadex.openkernel.search.ISearchAnalysis;
import com.lansadex.openkernel.search.ISearchAnalysisGroup;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchDocSet;
import com.lansadex.openkernel.search.ISearchKWICSet;
import com.lansadex.openkernel.search.ISearchQueryResponse;
import com.lansadex.openkernel.search.ISearchSpellingCorrection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PRFQueryResponse extends PRFPeer implements ISearchQueryResponse
{
    /**
     * Null until the first GetDocSet call; freeChildren frees it and resets it to null.
     */
    protected PRFDocSet _docset = null;
    /**
     * Keyed by ISearchDoc, so a PRFDoc key matches any wrapper with the same id and type.
     */
    protected Map _kwicMap = new HashMap();
    protected Map _analysisMap = new HashMap();
    protected ISearchSpellingCorrection[] _corrections = null;

    // Class Initialization
    private native static void initIDs();

    static
    {
        initIDs();
    }

    protected PRFQueryResponse(long peerptr)
    {
        super(peerptr);
    }

    public ISearchDocSet GetDocSet()
    {
        if (_docset == null)
        {
            // Later calls return this same PRFDocSet, so its own cached docs are shared by all
            // callers.
            _docset = nativeGetDocSet();
        }
        return _docset;
    }

    public ISearchKWICSet GetKWICSet(ISearchDoc doc)
    {
        PRFKWICSet kwicset = (PRFKWICSet)_kwicMap.get(doc); // hit the hash first
        if (kwicset == null)  // on a miss, ask the native impl
        {
            kwicset = this.nativeGetKWICSet(doc);
            // Stored so that the next call for an equal doc returns this same set and freeChildren
            // can release it.
            _kwicMap.put(doc, kwicset);
        }
        return kwicset;
    }

    public ISearchAnalysisGroup[] GetAnalysisResults(ISearchAnalysis analysis)
    {
        ISearchAnalysisGroup[] groups = (ISearchAnalysisGroup[])_analysisMap.get(analysis); // hit the hash first
        if (groups == null)  // on a miss, ask the native impl
        {
            groups = this.nativeGetAnalysisResults(analysis);
            // Keyed by the analysis object's own equals and hashCode. The whole array is cached,
            // and each group in it is freed later.
            _analysisMap.put(analysis, groups);
        }

        return groups;
    }

    public ISearchSpellingCorrection[] GetSpellingCorrections()
    {
        if (_corrections == null)
        {
            _corrections = nativeGetSpellingCorrections();
        }

        return _corrections;
    }

    protected void freeChildren()
    {
        // Each cached KWIC set is cast to PRFPeer and freed, and the map is then cleared, so a
        // second call frees nothing.
        Iterator iter = _kwicMap.values().iterator();
        while (iter.hasNext())
        {
            PRFPeer child = (PRFPeer)iter.next();
            child.Free();
        }
        _kwicMap.clear();

        iter = _analysisMap.values().iterator();
        while (iter.hasNext())
        {
            ISearchAnalysisGroup[] groups = (ISearchAnalysisGroup[])iter.next();
            // Every group in every cached array is cast to PRFPeer and freed.
            for (int i=0; i<groups.length; i++)
                ((PRFPeer)groups[i]).Free();
        }
        _analysisMap.clear();

        if (_corrections != null)
        {
            for (int i=0; i<_corrections.length; i++)
                ((PRFPeer)_corrections[i]).Free();
            _corrections = null;
        }

        // The doc set is freed last, and its Free also frees the PRFDoc wrappers it cached.
        if (_docset != null)
        {
            _docset.Free();
            _docset = null;
        }
    }

    public IXPEnumerator GetPrintedDocsInGroup(ISearchAnalysisGroup analysisGroup)
    {
        // Builds a fresh enumerator over a new native iterator on every call and caches nothing.
        return new XPEnumerator(this.nativeGetPrintedDocsInGroup(analysisGroup));
    }

    public IXPEnumerator GetPrintedDocsNotInAnyGroup()
    {
        return new XPEnumerator(this.nativeGetPrintedDocsNotInAnyGroup());
    }

    synchronized native public void nativeFree();
    
    protected native PRFDocSet nativeGetDocSet();
    
    public native int GetTotal();
    
    public native int GetMatches();
    
    public native int GetFirst();
    
    public native int GetLast();
    
    public native boolean QueryTimedOut();
    
    public native boolean MaxExpansionsExceeded();
    
    public native boolean QueryIsPartial();
    
    public native float GetDuration();
    
    public native String GetClient();
    
    public native int GetSteps();
    
    protected native ISearchSpellingCorrection[] nativeGetSpellingCorrections();
    
    protected native PRFKWICSet nativeGetKWICSet(ISearchDoc doc);
    
    protected native ISearchAnalysisGroup[] nativeGetAnalysisResults(ISearchAnalysis analysis);


    public native String GetNumUncategorizedForAnalysis(ISearchAnalysis analysis);

    public native boolean AnalysisIsPartial(ISearchAnalysis analysis);


    public native int GetNumPrintedDocsInGroup(ISearchAnalysisGroup analysisGroup);

    protected native Iterator nativeGetPrintedDocsInGroup(ISearchAnalysisGroup analysisGroup);

    public native int GetNumPrintedDocsNotInAnyGroup();

    protected native Iterator nativeGetPrintedDocsNotInAnyGroup();
}
