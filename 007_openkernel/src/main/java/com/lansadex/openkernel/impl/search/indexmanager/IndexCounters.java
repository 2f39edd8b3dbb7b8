/*
 * Holds running statistics for index requests as plain int counters. Six counters are cumulative
 * and only grow through their Increment methods. The current doc set size is instead overwritten
 * through its setter. clone() produces an independent snapshot, because every field is a
 * primitive. There is no synchronization, so callers sharing one instance must coordinate updates
 * themselves.
 */
package com.lansadex.openkernel.impl.search.indexmanager;

import com.lansadex.openkernel.search.indexmanager.ISearchIndexCounters;

public final class IndexCounters implements ISearchIndexCounters, Cloneable
{
    public IndexCounters()
    {
    }
    
    /**
     * Object.clone copies each int field, so later increments on either copy do not affect the
     * other. The class implements Cloneable, so the catch branch is not expected to run.
     */
    public Object clone() 
    {
        try {
            return super.clone();
        } catch ( CloneNotSupportedException e ) {
            // CANNOT HAPPEN
            throw new Error("Internal error: Unexpected CloneNotSupportedException: "+e.getMessage());
        }
    }
    
    public int GetNumTotalRequests()
    {
        return _numTotalRequests;
    }
    
    /**
     * Adds num to the running total as given. A negative num lowers the count, and int addition
     * wraps on overflow. For example, 5 plus 3 gives 8.
     */
    public void IncrementNumTotalRequests(int num)
    {
        _numTotalRequests = _numTotalRequests + num;
    }
    
    protected int _numTotalRequests = 0;

    public int GetNumSuccessfulAdds()
    {
        return _numSuccessfulAdds;
    }
    
    public void IncrementNumSuccessfulAdds(int num)
    {
        _numSuccessfulAdds = _numSuccessfulAdds + num;
    }
    
    protected int _numSuccessfulAdds = 0;

    public int GetNumSuccessfulDeletes()
    {
        return _numSuccessfulDeletes;
    }
    
    public void IncrementNumSuccessfulDeletes(int num)
    {
        _numSuccessfulDeletes = _numSuccessfulDeletes + num;
    }
    
    protected int _numSuccessfulDeletes = 0;

    public int GetNumSuccessfulUpdates()
    {
        return _numSuccessfulUpdates;
    }
    
    public void IncrementNumSuccessfulUpdates(int num)
    {
        _numSuccessfulUpdates = _numSuccessfulUpdates + num;
    }
    
    protected int _numSuccessfulUpdates = 0;

    public int GetNumFailedRequests()
    {
        return _numFailedRequests;
    }
    
    public void IncrementNumFailedRequests(int num)
    {
        _numFailedRequests = _numFailedRequests + num;
    }
    
    protected int _numFailedRequests = 0;

    public int GetNumFailedItems()
    {
        return _numFailedItems;
    }
    
    public void IncrementNumFailedItems(int num)
    {
        _numFailedItems = _numFailedItems + num;
    }
    
    protected int _numFailedItems = 0;

    public int GetCurrentDocSetSize()
    {
        return _currentDocSetSize;
    }
    
    /**
     * Unlike the counters above, this replaces the stored value rather than adding to it.
     */
    public void SetCurrentDocSetSize(int num)
    {
        _currentDocSetSize = num;
    }
    
    protected int _currentDocSetSize = 0;

}
