/*
 * Types a FifoQueue to IndexManager.Entry for pending index requests. It passes enqueue, dequeue,
 * empty, isEmpty and size straight through to that queue.
 */
package com.lansadex.openkernel.impl.search.indexmanager;

import com.lansadex.openkernel.impl.search.util.FifoQueue;
import com.lansadex.openkernel.impl.search.util.QueueException;

class IndexRequestQueue { 
     
    public IndexRequestQueue() 
    {          
    } 
     
    public void enqueue( IndexManager.Entry entry ) throws QueueException { 
        _queue.enqueue(entry); 
    } 
     
    public IndexManager.Entry dequeue() throws QueueException {         
        // Uses dequeueIfAvailable on the shared queue and casts the result to IndexManager.Entry.
        // Only Entry objects are ever enqueued through this class.
        return (IndexManager.Entry) _queue.dequeueIfAvailable(); 
    } 

    public void empty() throws QueueException {
    	_queue.empty();
    }
    public boolean isEmpty() {
        return _queue.isEmpty();
    }
    public long size() {
        return _queue.size();            
    }  
     
    private FifoQueue _queue = new FifoQueue(); 
}
