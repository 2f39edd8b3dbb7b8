/*
 * Holds counter instance snapshots and converts them to and from a byte message whose first token
 * is a header carrying the count. FromBytes resets state, reads the header to size the list, then
 * builds one CounterInstanceSnapshot per remaining token. ToBytes writes a header from the current
 * size, then each snapshot's encoded string.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;

public class CounterSnapshotCollection {
	
	protected boolean isMalformed;
	protected IXPList counters;

	public CounterSnapshotCollection()
	{
		Clear();
	}
	protected synchronized void Clear()
	{
		counters = new XPArrayList();
		isMalformed = false;
	}
	
	public IXPList GetCounterSnapshotPatrons()
	{
		return (IXPList)counters;
	}
	
	public synchronized void AddCounter(IOKCounterInstanceSnapshot cis)
	{
		// Null snapshots are skipped, so they never count toward the size written in the header.
		if (null != cis)
		{
			counters.Add(cis);
		}
	}
	
	public int GetSize()
	{
		return counters.GetSize();
	}
	
	public synchronized void FromBytes(byte [] remoteMessage)
	{
		Clear();
		RemoteCounterSetString counterTokens = new RemoteCounterSetString(remoteMessage);
		counterTokens.MoveNext();
		ReadHeader(counterTokens.GetCurrent());

		IOKCounterInstanceSnapshot currCIS;
		while (counterTokens.MoveNext())
		{
			currCIS = new CounterInstanceSnapshot(counterTokens.GetCurrent());
			// The snapshot is added before the malformed check, so the token that triggered the
			// stop is still kept in the list.
			counters.Add(currCIS);
			if (counterTokens.IsMalformed())
			{
				isMalformed = true;
				break;
			}
		}
	}
	
	public synchronized byte [] ToBytes()
	{
		String currCISmessage;
		IOKCounterInstanceSnapshot currCIS;
		XPStringBuilder strBuilder = new XPStringBuilder();
		strBuilder.Append(WriteHeader());
		for (int i = 0; i < counters.GetSize(); i++)
		{
			currCIS = (IOKCounterInstanceSnapshot)counters.GetElement(i);
			currCISmessage = currCIS.GetEncodedString();
			strBuilder.Append(currCISmessage);
		}
		return RemoteCounterSetString.ConvertToByteArray(strBuilder);
	}
	
	public boolean IsMalformed()
	{
		return isMalformed;
	}

	protected String WriteHeader()
	{
		// With two counters the header is "<2:>", followed directly by the two encodings.
		String headerStr = "<";
		headerStr += counters.GetSize();
		headerStr += ':';					
		headerStr += '>';
		return headerStr;
	}
	
	protected synchronized void ReadHeader(String headerString)
	{
		RemoteCounterString headerTokens = new RemoteCounterString(headerString);
		headerTokens.MoveNext();
		int numCounters = headerTokens.GetCurrentAsInt();
		// A malformed header discards the parsed count and uses an unsized list.
		isMalformed = headerTokens.IsMalformed();
		if (isMalformed)
			counters = new XPArrayList();
		else
			counters = new XPArrayList(numCounters);
	}

}
