/*
 * Stores failed index manager entries in a FifoQueue so they can be retried later.
 * RecordFailedEntry appends entries, and GetFailedEntries drains them in arrival order into a new
 * list. GetNumFailedEntries reports how many are still waiting.
 */
package com.lansadex.openkernel.impl.search.indexmanager;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.impl.search.util.FifoQueue;
import com.lansadex.openkernel.impl.search.util.QueueException;
import com.lansadex.openkernel.search.indexmanager.ISearchFailureStore;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManagerEntry;

/**
 * This class represents a FIFO queue of ISearchIndexManagerEntry objects.
 * 
 * It is used to store failed entries which will be retried at a later time.
 *
 */
class IndexFailureQueue implements ISearchFailureStore
{
    /** 
     * Constructor 
     */
    public IndexFailureQueue() 
    {
    }
    
    public void enqueue( ISearchIndexManagerEntry entry ) throws QueueException {
        _queue.enqueue(entry);
    }
    
    public ISearchIndexManagerEntry dequeue() throws QueueException {
        // Takes the oldest entry with dequeueIfAvailable and casts it to ISearchIndexManagerEntry.
        return (ISearchIndexManagerEntry) _queue.dequeueIfAvailable();
    }

    public long size() {
        return _queue.size();
    }

    public void RecordFailedEntry(ISearchIndexManagerEntry entry)
    {
        try {
            // Any QueueException is discarded, so a failed record never reaches the caller.
            enqueue(entry); 
        } catch ( QueueException qe ) {
            ; // does nothing
        }
    }
    
    public IXPList GetFailedEntries()
    {
        XPArrayList failures = new XPArrayList();
        try {
            // The size is read once, so entries added after this point stay queued for a later
            // call. If a dequeue throws, the loop stops and the entries gathered so far are still
            // returned. For example, with 3 queued, three dequeues run and the list holds 3.
            long numFailures = _queue.size();
            for ( int i=0; i<numFailures; i++ ) {
                ISearchIndexManagerEntry entry = dequeue();
                failures.Add(entry);
            }
        } catch ( QueueException qe ) {
            ; // does nothing
        }
        return failures;
    }
    
    public int GetNumFailedEntries()
    {
        // Narrows the long size to int.
        return (int)_queue.size();
    }

    private FifoQueue _queue = new FifoQueue();
}
