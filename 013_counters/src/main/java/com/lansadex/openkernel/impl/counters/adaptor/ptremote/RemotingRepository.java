/*
 * Keeps the server-side list of counter snapshots offered to remote clients and builds the byte
 * batches sent to them. UpdateCounters mirrors the counters reported by OCSystem into counterList,
 * giving each new counter a fresh numeric UID. Two tables map each counter's CCID name and UID
 * string to its list position. Client requests flag counters for sending, or queue removal notices
 * for UIDs the server does not hold. GetNextUpdatedCounterBatch drains those notices, prunes
 * counters missing from the last update and sends flagged counters round-robin within a byte
 * limit; most methods are synchronized on the repository, so these steps do not interleave.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.impl.counters.OCSystem;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;

public class RemotingRepository
{
	protected OCSystem ocSys = null;
	
	/**
	 * The position of each entry must equal the value stored for it in both lookup tables;
	 * PutCounter and RemoveCounter keep them in step.
	 */
	protected IXPList counterList;
	protected IXPDictionary counterCCIDLookupTable;
	protected IXPDictionary counterUIDLookupTable;
	
	/**
	 * Last UID handed out; the first generated UID is 1.
	 */
	protected long nextCounterUID;
	/**
	 * Where the next round-robin pass starts. It carries over between batches, so each call
	 * continues where the previous one stopped.
	 */
	protected int nextReadCounterIndex;
	
	/**
	 * Placeholder snapshots for UIDs a client asked about that are not in counterList. Each is
	 * sent once as a removal notice and then dropped.
	 */
	protected IXPList counterRemovalRequestList;
	
	public RemotingRepository(OCSystem ocSys)
	{
		this.ocSys = ocSys;
		
		this.nextCounterUID = 0;
		this.counterList = new XPArrayList();
		this.counterCCIDLookupTable = new XPHashtable();
		this.counterUIDLookupTable = new XPHashtable();
		
		this.nextReadCounterIndex = 0;
		
		counterRemovalRequestList = new XPArrayList();
	}
	
	public synchronized void ProcessCounterRequest(byte[] message)
	{
		// The message is read as a set string whose first token is itself a counter record; only
		// that first record is examined.
		RemoteCounterSetString counterSetTokens = new RemoteCounterSetString(message);
		
		counterSetTokens.MoveNext();
		String counterSetTokenAsString = counterSetTokens.GetCurrent();
		
		RemoteCounterString tokenizedStr = new RemoteCounterString(counterSetTokenAsString);
		tokenizedStr.MoveNext();
		String firstToken = tokenizedStr.GetCurrent();
				
		// "*" asks for every counter and "-" is ignored; anything else is read as a list of UIDs.
		if(XPStringUtility.Compare(firstToken, "*") == 0)
		{
			ProcessAllCounterRequest();
			return;
		}
		else if(XPStringUtility.Compare(firstToken, "-") == 0)
		{
			return;
		}
		
		IXPList counterUIDList = new XPArrayList();
		// A token that does not parse as a long marks tokenizedStr malformed. That token is
		// skipped and MoveNext returns false, so parsing stops at the first non-numeric UID.
		do
		{
			long currUID = tokenizedStr.GetCurrentAsLong();
			if(!tokenizedStr.IsMalformed())
				counterUIDList.Add(new Long(currUID));
		}
		while(tokenizedStr.MoveNext());
		
		long[] uids = new long[counterUIDList.GetSize()];
		for(int i=0; i < uids.length; i++)
			uids[i] = XPConvert.ToLong((counterUIDList.GetElement(i)));
		
		//Process the counter IDs!
		ProcessCounterRequest(uids);
	}
	
	public synchronized void ProcessAllCounterRequest()
	{
		for(int i=0; i < counterList.GetSize(); i++)
		{
			IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot)counterList.GetElement(i);
			// Sending state 0 with the send flag set queues each counter for the next round-robin
			// pass.
			currCIS.SetSendingState(0);
			currCIS.SetSendFlag(true);
		}
	}
		
	public synchronized void ProcessCounterRequest(long[] clientCounterSet)
	{
		if(null == clientCounterSet || clientCounterSet.length < 1)
			return;
		
		for(int i=0; i < clientCounterSet.length; i++)
		{
			long currUID = clientCounterSet[i];
			int index = GetArrayIndex(currUID);
			
			if(-1 != index)
			{
				IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterList.GetElement(index);
				cis.SetSendFlag(true);
				cis.SetSendingState(0);
			}
			else
			{
				// An unknown UID gets a placeholder with value -1.0 and sending state 1, the same
				// sending state pruned counters carry.
				IOKCounterInstanceSnapshot cis = new CounterInstanceSnapshot(currUID, -1.0f);
				cis.SetSendFlag(true);
				cis.SetSendingState(1);
				counterRemovalRequestList.Add(cis);
			}
		}
	}
	
	public synchronized byte[] GetNextUpdatedCounterBatch()
	{
		return GetNextUpdatedCounterBatch(64000); //Number of bytes
	}
	
	protected synchronized byte[] GetNextUpdatedCounterBatch(int maxByteSize)
	{
		// nextSize adds up GetByteSize of each candidate checked across all three phases below,
		// and each phase stops adding counters once the total reaches maxByteSize.
		int nextSize = 0;
		
		CounterSnapshotCollection counterCollection = new CounterSnapshotCollection();
		
		//-------------
		// Send a bunch of counters that people want to remove 
		//-------------
		for(int i=0; i < counterRemovalRequestList.GetSize(); i++)
		{
			IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot)counterRemovalRequestList.GetElement(i);
			
			nextSize += currCIS.GetByteSize();
			
			if(nextSize >= maxByteSize)
				break;
			
			counterCollection.AddCounter(currCIS);
			// RemoveAt shifts later entries down, so i-- makes the next iteration look at the same
			// position again.
			counterRemovalRequestList.RemoveAt(i);
			i--;
		}
		
		//-------------
		// Send a bunch of inactive (i.e., prune) counters
		//-------------
		for(int i=(counterList.GetSize() - 1); i >= 0; i--)
		{
			IOKCounterInstanceSnapshot currCIS = (CounterInstanceSnapshot)counterList.GetElement(i);
			int currState = currCIS.GetState();
			
			// UpdateCounters puts state 1 on every counter before refreshing, so a counter
			// OCSystem no longer reports still carries it here.
			if(currState == 1)
			{
				nextSize += currCIS.GetByteSize();
				
				if(nextSize < maxByteSize)
				{
					currCIS.SetSendFlag(true);
					currCIS.SetSendingState(1);
					counterCollection.AddCounter(currCIS);
					RemoveCounter(i);
				}
			}
		}
		
		//-------------
		// Send a bunch of counters in a round-robin fashion
		//-------------
		if(nextReadCounterIndex >= counterList.GetSize())
			nextReadCounterIndex = 0;
		int startReadCounterIndex = nextReadCounterIndex;
		
		//Stop once the batch is full or we have gone all the way around the list
		if(nextSize < maxByteSize && counterList.GetSize() > 0)
		{
			// Example: with four counters and nextReadCounterIndex 2, the pass visits 2, 3, 0, 1
			// and stops on returning to 2, unless the batch fills first. The next call then
			// resumes from where this one stopped.
			while(true)
			{
				IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot)counterList.GetElement(nextReadCounterIndex);
				
				if(currCIS.GetSendFlag())
				{
					nextSize += currCIS.GetByteSize();
					
					if(nextSize < maxByteSize)
					{
						// A new CounterInstanceSnapshot built from the entry goes into the batch.
						// The live entry is set to state 3 with its send flag cleared, so it is
						// not resent until a request flags it again.
						counterCollection.AddCounter(new CounterInstanceSnapshot(currCIS));
						
						//Since it's been sent, we can reset its state
						currCIS.SetState(3);
						currCIS.SetSendingState(3);
						currCIS.SetSendFlag(false);
					}
				}
				
				nextReadCounterIndex++;
				
				if(nextReadCounterIndex >= counterList.GetSize())
					nextReadCounterIndex = 0;
				
				if(!(nextSize < maxByteSize))
					break;
				else if(nextReadCounterIndex == startReadCounterIndex)
					break;
			}
		}
		
		//-------------
		// Send whatever we have!
		//-------------
		if(0 == counterCollection.GetSize())
			return null;
		
		byte[] sendingMsg = counterCollection.ToBytes();

		if(null == sendingMsg || sendingMsg.length == 0)
			return null;
		else
			return sendingMsg;
	}

	public synchronized void UpdateCounters()
	{
		//-------------
		// Reset our state
		//-------------
		IOKCounterInstancePatron[] cisArray = ocSys.GetCounterInstances();
		
		//Mark every known counter inactive before refreshing them from the system
        for(int i=0; i < counterList.GetSize(); i++)
        {
			IOKCounterInstanceSnapshot currCIS = (CounterInstanceSnapshot)counterList.GetElement(i);
			currCIS.SetState(1);
        }
		
		//-------------
		// Update the counter array
		//-------------
        for(int i=0; i < cisArray.length; i++)
        {
        	// A null entry from OCSystem is skipped.
        	if(null != cisArray[i])
        		PutCounter(cisArray[i]);
        	else
        		LogWarning("internal error: this should not have happened. the oc system gave us a set of counters with one being null. we're ignoring this null and moving on.");
        }
	}
	
	public int GetCount()
	{
		return counterList.GetSize();
	}
	
	protected synchronized void PutCounter(IOKCounterInstancePatron cip)
	{
		CounterInstanceSnapshot cis;
		IOKCounterCollectionIdentifier ccid = ocSys.GetCCID(cip);
		String ccidName = ccid.GetID();
		
		// Counters are matched by CCID name, so a counter reported again keeps its UID and list
		// position.
		int index = GetArrayIndex(ccidName);
		if(index == -1)
		{
			cis = new CounterInstanceSnapshot(GenerateNewRemoteCounterUID(), cip);
			cis.SetState(0);
			cis.SetSendingState(0);
			cis.SetSendFlag(true);
			
			//NOTE: SIDE-EFFECT: store the counter!
			index = counterList.GetSize();
			counterList.Add(cis);
			
			//NOTE: SIDE-EFFECT: update the hashtable
			counterCCIDLookupTable.PutElement(ccidName, new Integer(index));
			counterUIDLookupTable.PutElement(XPConvert.ToString(cis.GetUID()), new Integer(index));
		}
		else
		{
			cis = (CounterInstanceSnapshot)counterList.GetElement(index);
			cis.UpdateContents(cip);
			
			counterList.SetElement(index, cis);
		}
	}
	
	protected synchronized void RemoveCounter(int index)
	{
		// Removing an entry shifts every later entry down by one.
		IOKCounterInstanceSnapshot removeCounter = (CounterInstanceSnapshot)counterList.RemoveAt(index);
		if(null != removeCounter)
		{
			String ccidName = removeCounter.GetCCID().GetID();
			
			//Remove the CCID and UID
			counterCCIDLookupTable.RemoveElement(ccidName);
			counterUIDLookupTable.RemoveElement(XPConvert.ToString(removeCounter.GetUID()));
			
			//---------------------
			// Critical obstacle: Update the index mappings of the shifted counters!
			//---------------------
			for(int i=index; i < counterList.GetSize(); i++)
			{
				IOKCounterInstanceSnapshot currCounter = (CounterInstanceSnapshot)counterList.GetElement(i);
				String currCCIDName = currCounter.GetCCID().GetID();
				
				int currIndex = GetArrayIndex(currCCIDName);
				Object returnObj = null;
				
				returnObj = counterCCIDLookupTable.PutElement(currCCIDName, new Integer(currIndex - 1));
				if(null == returnObj)
					LogWarning("internal error: tried to update the index of a counter that is not in the counter repo but should be");
				
				returnObj = counterUIDLookupTable.PutElement(XPConvert.ToString(currCounter.GetUID()), new Integer(currIndex - 1));
				if(null == returnObj)
					LogWarning("internal error: tried to update the index of a counter that is not in the counter repo but should be");
			}
		}
		else
			LogWarning("internal error: tried to remove a counter that is not in the counter repo");
	}
    
    //-------------------------
    // HASHTABLE HELPERS
    //-------------------------
    protected synchronized int GetArrayIndex(String ccidName)
    {
    	Object hashValObj = counterCCIDLookupTable.GetElement(ccidName);
		if(null == hashValObj)
			return -1;
		
		int hashVal = XPConvert.ToInteger(hashValObj);
		
		// An out-of-range index is still returned after the warning.
		if(hashVal >= counterList.GetSize())
			LogWarning("internal error: index found in the hashtable does not exist in the array!");
		
		return hashVal;
    }
    
    protected synchronized int GetArrayIndex(long uid)
    {
    	Object hashValObj = counterUIDLookupTable.GetElement(XPConvert.ToString(uid));
		if(null == hashValObj)
			return -1;
		
		int hashVal = XPConvert.ToInteger(hashValObj);
		
		if(hashVal >= counterList.GetSize())
			LogWarning("internal error: index found in the hashtable does not exist in the array!");
		
		return hashVal;
    }
    
    //-------------------------
    // HELPERS
    //-------------------------
    protected synchronized long GenerateNewRemoteCounterUID()
    {
    	// The first call returns 1. Incrementing past Long.MAX_VALUE gives a negative value, which
    	// is reset so that call returns 0.
    	nextCounterUID += 1;
        
        //Wrap around on overflow
        if(nextCounterUID < 0)
            nextCounterUID = 0;
        
        return nextCounterUID;
    }
    
    //-------------------------
    // LOGGING
    //-------------------------
    protected void LogWarning(String warning)
    {
    }
	
	protected void Log(String message)
	{
		if(null != ocSys)
			ocSys.GetLogger().Debug(message);
	}
}
