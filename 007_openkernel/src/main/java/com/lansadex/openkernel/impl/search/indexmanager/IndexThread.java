/*
 * Background worker that drains the manager's queue of index entries and groups consecutive
 * entries with the same action into one doc set. That set goes out as a single add, delete or
 * update request when the action changes, or when a byte, size or time threshold is reached.
 * Bulk-delete entries skip batching and run at once as repeated delete-by-query calls. _docSet,
 * _pendingActionList and _byteCount describe the current batch and are reset together after each
 * flush in run. On a failed request the pending entries go back to the manager through
 * enqueueFailures.
 */
package com.lansadex.openkernel.impl.search.indexmanager;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchConvertException;
import com.lansadex.openkernel.exceptions.OpenSearchDoNotIndexException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchDocSet;
import com.lansadex.openkernel.search.ISearchIndexRequest;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchQuery;
import com.lansadex.openkernel.search.indexmanager.ISearchDocMaker;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManagerEntry;
import com.lansadex.openkernel.search.indexmanager.OpenSearchIndexAction;

import java.io.File;

class IndexThread extends Thread
{
   /**
    * Batch of docs keyed by id and type, created once from the search service and reused;
    * sendIndexRequest never clears it, so callers must clear it after each send.
    */
   protected ISearchDocSet _docSet;
   /**
    * Queue entries that fed the current batch, handed to enqueueFailures with the error message
    * when a request fails.
    */
   protected XPArrayList _pendingActionList = new XPArrayList();
   /**
    * Running total of the external file sizes of the batched docs, compared against
    * GetMaxByteCount in run.
    */
   protected long _byteCount = 0L;
   /**
    * Start time of the latest request, success or failure. Because it starts at 0, the interval
    * test in run passes for the very first non-empty batch, so that batch is sent right away.
    */
   protected long _lastRequestTime = 0L;
   protected IndexCounters _counters = new IndexCounters();
   /**
    * run checks this flag only at the top of each loop pass, so a batch still being built when it
    * is set is never sent.
    */
   protected boolean _halt = false;
   IndexManager _indexManager = null;

   public IndexThread(IndexManager manager)
   {
      _indexManager = manager;
      _docSet = _indexManager.GetSearchService().CreateDocSet();
   }

   /**
    * Sends the whole batch as one request for the given action; a null doc set or action returns
    * without touching any counter.
    */
   protected void sendIndexRequest(OpenSearchIndexAction action)
   {
      if (_docSet == null || action == null)
         return;
      boolean wasRequestSuccessful = false;

      // Size is taken before the request so the success or failure counters reflect the number of
      // docs actually sent.
      int requestSize = _docSet.Size();
      try
      {
         _indexManager.Log("IndexThread: sendIndexRequest begin for " + _docSet.Size() + " docs : " + action.toString());
         ISearchIndexRequest ir = _indexManager.getIndexRequest();
         ISearchIndexResponse response = null;
         _lastRequestTime = System.currentTimeMillis();
         _counters.IncrementNumTotalRequests(1);
         try
         {
            if (action == OpenSearchIndexAction.ADD)
               response = ir.Add(_docSet);
            else if (action == OpenSearchIndexAction.DELETE)
               response = ir.Delete(_docSet);
            else if (action == OpenSearchIndexAction.UPDATE)
               response = ir.Update(_docSet);
         } catch (OpenSearchConvertException irce)
         {
            // A conversion error counts as partial success: the response comes from the exception,
            // and the request still counts as successful for every doc in the batch.
            response = irce.GetIndexResponse();
            _indexManager.Log("WARNING: IndexThread: some documents could not be fully indexed: " + irce.GetMessage());
         }
         // Success counts use the full batch size, not any per-document result from the response.
         if (action == OpenSearchIndexAction.ADD)
            _counters.IncrementNumSuccessfulAdds(requestSize);
         else if (action == OpenSearchIndexAction.DELETE)
            _counters.IncrementNumSuccessfulDeletes(requestSize);
         else if (action == OpenSearchIndexAction.UPDATE)
            _counters.IncrementNumSuccessfulUpdates(requestSize);
         _indexManager.Log("IndexThread: sendIndexRequest successful end for " + _docSet.Size() + " docs : " + action.toString());
         wasRequestSuccessful = true;
         if (response != null)
            response.Free();
         ir.Free();
      } catch (OpenSearchRequestException re)
      {
         _indexManager.Log("IndexThread: sendIndexRequest OpenSearchRequestException " + re.GetMessage());
         // Each failure branch hands every pending entry to the manager with the message; the
         // failure counters are updated in finally.
         _indexManager.enqueueFailures(_pendingActionList, re.GetMessage());
      } catch (OpenSearchTokenizerException toke)
      {
         _indexManager.Log("IndexThread: sendIndexRequest OpenSearchTokenizerException " + toke.GetMessage());
         _indexManager.enqueueFailures(_pendingActionList, toke.GetMessage());
      } catch (OpenSearchIOException ioe)
      {
         _indexManager.Log("IndexThread: sendIndexRequest OpenSearchIOException " + ioe.GetMessage());
         _indexManager.enqueueFailures(_pendingActionList, ioe.GetMessage());
      } catch (Exception e)
      {
         _indexManager.Log("IndexThread: sendIndexRequest Exception " + e.getMessage());
         _indexManager.enqueueFailures(_pendingActionList, e.getMessage());
      } finally
      {
         // On failure every doc in the batch counts as a failed item, plus one failed request;
         // with 30 docs that gives 30 items and 1 request.
         if (wasRequestSuccessful == false)
         {
            _counters.IncrementNumFailedItems(requestSize);
            _counters.IncrementNumFailedRequests(1);
         }
         // External token files are removed only after a successful request and only when the
         // manager's params ask for it, so a failed batch keeps its files.
         if ((_indexManager._params.GetShouldRemoveExternalTokensFiles()) && (wasRequestSuccessful == true))
         {
            removeExternalTokensFiles(_docSet);
         }
      }
   }

   /**
    * Runs one bulk delete immediately and throws Error for any other action, since run sends only
    * BULK_DELETE entries here.
    */
   protected void sendBulkDelete(ISearchIndexManagerEntry entry)
   {
      String action = entry.GetAction().toString();
      if (entry.GetAction() != OpenSearchIndexAction.BULK_DELETE)
      {
         throw new Error("Assertion failure: sendBulkDelete called for non-bulk-delete action " + action);
      }
      boolean wasRequestSuccessful = false;
      try
      {
         ISearchQuery query = _indexManager.createBulkDeleteQuery(entry);
         _indexManager.Log("IndexThread: sendBulkDelete begin for query " + query.GetQueryString());
         ISearchIndexRequest ir = _indexManager.getIndexRequest();
         ISearchIndexResponse response = null;
         _lastRequestTime = System.currentTimeMillis();
         _counters.IncrementNumTotalRequests(1);
         response = ir.DeleteByQuery(query);
         int numDeleted = response.GetNumDocuments();
         // Repeats the query until a call deletes nothing, summing the counts; for example,
         // responses of 100, 40 and 0 give numDeleted 140 after three calls.
         while (response.GetNumDocuments() > 0)
         {
            response = ir.DeleteByQuery(query);
            numDeleted += response.GetNumDocuments();
         }
         _counters.IncrementNumSuccessfulDeletes(numDeleted);
         _indexManager.Log("IndexThread: sendBulkDelete successful. " + numDeleted + " documents deleted.");
         wasRequestSuccessful = true;
         if (response != null)
            response.Free();
         ir.Free();
      } catch (OpenSearchRequestException re)
      {
         _indexManager.Log("IndexThread: sendIndexRequest OpenSearchRequestException " + re.GetMessage());
         _indexManager.enqueueFailures(_pendingActionList, re.GetMessage());
      } catch (OpenSearchIOException ioe)
      {
         _indexManager.Log("IndexThread: sendIndexRequest OpenSearchIOException " + ioe.GetMessage());
         _indexManager.enqueueFailures(_pendingActionList, ioe.GetMessage());
      } catch (Exception e)
      {
         _indexManager.Log("IndexThread: sendIndexRequest Exception " + e.getMessage());
         _indexManager.enqueueFailures(_pendingActionList, e.getMessage());
      } finally
      {
         // A failed bulk delete adds one failed request but no failed items, because the number of
         // matching docs is unknown.
         if (wasRequestSuccessful == false)
            _counters.IncrementNumFailedRequests(1);
      }
   }

   /**
    * Returns the length of the file at the doc's "PT50" external path. A null doc, a missing or
    * blank path, or an XPIllegalArgumentException all yield 0, and File.length also gives 0 for a
    * file that does not exist.
    */
   protected long getExternalFieldSize(ISearchDoc doc)
   {
      if (doc == null)
         return 0L;
      String pathName = null;
      try
      {
         pathName = doc.GetExternalFilePath("PT50");
      } catch (XPIllegalArgumentException iae)
      {
         pathName = null;
      }
      if (pathName != null && pathName.trim().length() != 0)
      {
         long byteCount = 0L;
         File externalFile = new File(pathName);
         byteCount = externalFile.length();
         return byteCount;
      }
      return 0L;
   }

   /**
    * Deletes the "PT50" external file of each doc that has one; a failed delete is only logged, so
    * cleanup never throws for that reason.
    */
   private void removeExternalTokensFiles(ISearchDocSet docSet)
   {
      IXPEnumerator eDocs = docSet.GetEnumerator();
      while (eDocs.MoveNext())
      {
         ISearchDoc doc = (ISearchDoc) eDocs.GetCurrent();
         String pathName = null;
         try
         {
            pathName = doc.GetExternalFilePath("PT50");
         } catch (XPIllegalArgumentException iae)
         {
            pathName = null;
         }
         if (pathName == null || pathName.trim().length() == 0)
         {
            continue;
         }
         File path = new File(pathName);
         _indexManager.Log("IndexThread: Attempting to clean up <" + pathName + ">");
         if (path.exists())
            if (false == path.delete())
               _indexManager.Log("WARNING: IndexThread: Failed to delete temp file : " + pathName);
      }
   }

   public void run()
   {
      OpenSearchIndexAction lastAction = null;
      _indexManager.Log("IndexThread: starting run loop.");
      while (_halt == false)
      {
         try
         {
            // A null entry skips straight to the threshold check, so a waiting batch can still be
            // sent on the time limit.
            ISearchIndexManagerEntry entry = _indexManager.dequeue();
            if (entry != null)
            {
               OpenSearchIndexAction currentAction = entry.GetAction();
               _indexManager.Log("IndexThread: processing a request : " + currentAction.toString());
               // A change of action flushes the existing batch first, so a single request never
               // mixes actions.
               if (lastAction != null && lastAction != currentAction)
               {
                  if (_docSet.Size() > 0)
                  {
                     sendIndexRequest(lastAction);
                     _docSet.Clear();
                     _pendingActionList.Clear();
                     _counters.SetCurrentDocSetSize(0);
                     _byteCount = 0L;
                  }
                  lastAction = null;
               }
               // The entry is recorded before the bulk-delete branch so a failing bulk delete can
               // hand it to enqueueFailures.
               _pendingActionList.Add(entry);
               if (currentAction == OpenSearchIndexAction.BULK_DELETE)
               {
                  // lastAction is never left as BULK_DELETE, and a differing action was just
                  // flushed and reset, so reaching here with a non-null value means the batch
                  // invariant broke.
                  if (lastAction != null)
                  {
                     throw new Error("Assertion failure: last action not executed before bulk delete action.");
                  }
                  sendBulkDelete(entry);
                  // Clearing keeps the bulk entry from being reported with a later batch's
                  // failure.
                  _pendingActionList.Clear();
                  lastAction = null;
               } else
               {
                  lastAction = currentAction;
                  ISearchDocMaker docMaker = _indexManager.getDocMaker(entry.GetDocMakerKey());
                  // A second entry for the same id and type replaces the earlier doc, so the
                  // latest data wins, while the pending list keeps both entries.
                  if (_docSet.Contains(entry.GetId(), entry.GetType()))
                     _docSet.Remove(entry.GetId(), entry.GetType());
                  ISearchDoc doc = _docSet.Add(entry.GetId(), entry.GetType());
                  _counters.SetCurrentDocSetSize(_docSet.Size());
                  try
                  {
                     docMaker.PopulateDoc(doc, currentAction, entry.GetData());
                  } catch (OpenSearchDoNotIndexException dnie)
                  {
                     _docSet.Remove(entry.GetId(), entry.GetType());
                     doc = null;
                     _indexManager.Log("WARNING: IndexThread: DocMaker signalled : " + dnie.GetMessage());
                  } catch (Exception e)
                  {
                     _indexManager.Log("WARNING: IndexThread: PTDocMaker callback failed: " + e.getMessage());
                     _indexManager.Log(e);
                  }
                  _byteCount += getExternalFieldSize(doc);
               }
            }
            long currentTime = System.currentTimeMillis();
            // Flushes a non-empty batch when any limit is met: for example, with a max batch size
            // of 100 the 100th doc triggers a send even if the byte and time limits are far off.
            if (_docSet.Size() > 0
                    && (_byteCount >= _indexManager._params.GetMaxByteCount()
                    || _docSet.Size() >= _indexManager._params.GetMaxIndexBatchSize() || currentTime - _lastRequestTime >= _indexManager._params
                    .GetMaxRequestInterval()))
            {
               _indexManager.Log("IndexThread : Hit threshold, docSet.Size = " + _docSet.Size() + " : "
                       + " byteCount = " + _byteCount);
               sendIndexRequest(lastAction);
               _docSet.Clear();
               _pendingActionList.Clear();
               _counters.SetCurrentDocSetSize(0);
               _byteCount = 0L;
               lastAction = null;
            }
            // Sleeps only when the queue is empty, so a backlog is drained without pauses.
            if (_indexManager.GetActionQueueSize() == 0L)
               try
               {
                  Thread.sleep(_indexManager._params.GetIndexThreadSleepTime());
               } catch (InterruptedException ioe)
               {
                  _indexManager.Log("IndexThread.run() : Unexpected InterruptedException : " + ioe.getMessage());
                  _indexManager.Log(ioe);
               }
         } catch (Exception e)
         {
            _indexManager.Log("IndexThread.run() : Unexpected exception in run loop : " + e.getMessage());
            _indexManager.Log(e);
         }
      }
   }
}
