package com.lansadex.openkernel.impl.counters.adaptor.ptreceiver;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.impl.counters.adaptor.ptremote.CounterInstanceSnapshot;
import com.lansadex.openkernel.impl.counters.adaptor.ptremote.CounterSnapshotCollection;
import com.lansadex.openkernel.impl.counters.adaptor.ptremote.RemoteCounterSetString;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;

public class ClientRepository
{
  public static final String REQUEST_STRING_ALL_COUNTERS = "<*:>";
  public static final String REQUEST_STRING_KEEPALIVE = "<-:>";

  /**
   * Size budgeted for one counter request entry in a request message
   */
  public static final int COUNTER_REQUEST_SIZE_BYTES = 10;
  
  public static byte[] GetAllCountersRequest()
  {
    return XPEncoding.GetBytes(REQUEST_STRING_ALL_COUNTERS, null);
  }

  public static byte[] GetKeepAliveRequest()
  {
    return XPEncoding.GetBytes(REQUEST_STRING_KEEPALIVE, null);
  }

  /**
   * The counters that we contain.  The elements are of type CounterInstanceSnapshot.
   * We will also have a hashtable that maps UIDs to an index in this data structure.
   */
  protected IXPList counterList = new XPArrayList();

  /**
   * This hashtable contains entries of <string, int> that maps UIDs to indexes
   * in the counters array.  Whenever a counter is added, removed or shifted, the
   * index values should be updated.
   */
  protected IXPDictionary counterHashtable;

  /**
   * A list of Longs that are counter uids that we need to request.  When the client
   * is ready to send the next set of counter requests, they should be contained in
   * this list
   */
  protected IXPList counterRequestList;

  public ClientRepository()
  {
    counterHashtable = new XPHashtable();
    counterRequestList = new XPArrayList();
  }

  /**
   * Adds a counter's uid to a queue of counters that we wish to request
   */
  protected synchronized void AddCounterToRequestQueue(long uid)
  {
    counterRequestList.Add(new Long(uid));
  }

  /**
   * Converts the counter requests that we have into a byte array that
   * can be sent to the host server.  We will add as many counter requests
   * as possible until
   * 1. we run out of counters that we need to request or
   * 2. the message reaches the 64000 byte limit.
   */
  public synchronized byte[] GetNextCounterRequest()
  {
    if (0 == counterList.GetSize())
    {
      //send a special request to receive all counters
      //if we have no counters yet.
      return GetAllCountersRequest();
    }

    if (0 == counterRequestList.GetSize())
    {
      //if we have no counters to request and yet we're still
      //here, send a keepalive message
      return GetKeepAliveRequest();
    }

    //start encoding our string
    XPStringBuilder strBuilder = new XPStringBuilder();
    strBuilder.Append('<');

    //send next message in array
    int i = 0;
    for(int nextSize = COUNTER_REQUEST_SIZE_BYTES;
        counterRequestList.GetSize() > 0 && nextSize < 64000;
        nextSize += COUNTER_REQUEST_SIZE_BYTES)
    {
      long currUID = XPConvert.ToLong(counterRequestList.RemoveAt(0));
      strBuilder.Append(currUID);
      strBuilder.Append(':');
    }

    strBuilder.Append('>');
    return RemoteCounterSetString.ConvertToByteArray(strBuilder);
  }

  /**
   * The remote server has given us some information.
   * Update our internal counter repository with this information:
   * - add new counters that we received
   * - perform counter updates
   * - remove counters that we no longer are listening to
   * @param remoteMessage - byte array of counter instance snapshots
   */
  public synchronized void Update(byte[] remoteMessage)
  {
    //convert the bytes back to server counters
    CounterSnapshotCollection counterConverter = new CounterSnapshotCollection();
    counterConverter.FromBytes(remoteMessage);

    //process each counter in here
    IXPList newCounterList = counterConverter.GetCounterSnapshotPatrons();
    for(int i = 0; i < newCounterList.GetSize(); i++)
    {
      IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot) newCounterList.GetElement(i);
      ProcessCounter(currCIS);
    }
  }

  /**
   * Processes one received counter and decides if any work needs to be done
   * - if we have the counter, update it (state 0 or 2) or remove it (state 1)
   * - if we don't have the counter, add it (state 0) or queue a request
   *   for it (state 2)
   * - any other state is ignored
   */
  protected synchronized void ProcessCounter(IOKCounterInstanceSnapshot remoteCIS)
  {
    //find out if the remote counter exists in our repository
    String cisID = XPConvert.ToString(remoteCIS.GetUID());
    int index = GetArrayIndex(cisID);

    if(index != -1)
    {
      //found counter.  switch on the CIS state
      switch(remoteCIS.GetState())
      {
        case 2: //update contents
        case 0: //update all
          UpdateCounter(remoteCIS, cisID, index);
          break;
        case 1: //counter removed
          RemoveCounter(remoteCIS, cisID, index);
          break;
        default:
          break;
      }
    }
    else
    {
      //didn't find counter.  process depending on the counter state.
      switch(remoteCIS.GetState())
      {
        case 0: //update all
          AddCounter(remoteCIS, cisID);
          break;
        case 2: //update contents
          AddCounterToRequestQueue(remoteCIS.GetUID());
          break;
        default:
          break;
      }
    }
  }

  /**
   * Adds a counter into the list
   */
  protected synchronized void AddCounter(IOKCounterInstanceSnapshot remoteCIS, String cisID)
  {
    //append at the end of the list
    int index = counterList.GetSize();
    counterList.Add(remoteCIS);
    counterHashtable.PutElement(cisID, new Integer(index));
  }

  /**
   * Updates a specific counter
   */
  protected synchronized void UpdateCounter(IOKCounterInstanceSnapshot remoteCIS, String cisID, int index)
  {
    //counter found - update our counter
    CounterInstanceSnapshot currCIS = (CounterInstanceSnapshot) counterList.GetElement(index);

    if(remoteCIS.GetState() == 0)
    {
      //updating everything
      currCIS.Update(remoteCIS);
    }
    else if(remoteCIS.GetState() == 2)
    {
      //updating just contents
      currCIS.UpdateContents(remoteCIS);
    }
  }

  /**
   * Removes a counter from the list
   */
  protected synchronized void RemoveCounter(IOKCounterInstanceSnapshot remoteCIS, String cisID, int index)
  {
    //remove - just remove what needs to be removed
    //we need to remove the guy from the array and then and update
    //all the raw positions
    IOKCounterInstanceSnapshot removeCounter = (CounterInstanceSnapshot) counterList.RemoveAt(index);

    if(null != removeCounter)
    {
      counterHashtable.RemoveElement(cisID);

      //process the arrays and update the hashtable
      for(int i = index; i < counterList.GetSize(); i++)
      {
        IOKCounterInstanceSnapshot currCounter = (CounterInstanceSnapshot) counterList.GetElement(i);
        String currID = XPConvert.ToString(currCounter.GetUID());
        Object returnObj = counterHashtable.PutElement(currID, new Integer(i));

        if(null == returnObj)
        {
          //warning
          LogWarning("internal error: tried to update the index of a counter that is not in the counter repo but should be");
        }
      }
    }
    else
    {
    //warning
    LogWarning("internal error: tried to remove a counter that is not in the counter repo");
    }
  }

  /**
   * Get all the counters that we have stored
   */
  public synchronized IOKCounterInstanceSnapshot[] GetCounters()
  {
    return ConvertToArray(counterList);
  }
  /**
   * Get the first counter whose CCID is a wildcard match for the given CCID.
   */
  public synchronized IOKCounterInstanceSnapshot GetCounter(IOKCounterCollectionIdentifier ccid)
  {
    if(null == ccid)
      return null;

    //go through the counters and try to find the counter id
    for(int i = 0; i < counterList.GetSize(); i++)
    {
      IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot) counterList.GetElement(i);

      if(currCIS.GetCCID().IsWildcardMatch(ccid))
        return currCIS;
    }

    //found nothing
    return null;
  }

  /**
   * Get any counters whose CCID is a wildcard match for the given CCID.
   * Returns null if none match.
   */
  public synchronized IOKCounterInstanceSnapshot[] GetCounters(IOKCounterCollectionIdentifier ccid)
  {
    if(null == ccid)
      return null;

    //go through the counters and try to find the counter id
    IXPList resultArray = new XPArrayList();
    for(int i = 0; i < counterList.GetSize(); i++)
    {
      IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot) counterList.GetElement(i);

      if(currCIS.GetCCID().IsWildcardMatch(ccid))
        resultArray.Add(currCIS);
    }

    if(0 == resultArray.GetSize())
      return null;
    else
      return ConvertToArray(resultArray);
  }

  /**
   * Gets the number of counters that we currently have stored
   */
  public synchronized int GetCount()
  {
    return counterList.GetSize();
  }

  protected static IOKCounterInstanceSnapshot[] ConvertToArray(IXPList cisArrayXP)
  {
    if(null == cisArrayXP || cisArrayXP.GetSize() == 0)
      return null;

    IOKCounterInstanceSnapshot[] cisArray = new IOKCounterInstanceSnapshot[cisArrayXP.GetSize()];
    for(int i = 0; i < cisArray.length; i++)
    {
      cisArray[i] = (IOKCounterInstanceSnapshot) cisArrayXP.GetElement(i);
    }

    return cisArray;
  }

  /**
   * Looks up the Hashtable and returns the index of the counter
   * array.  If it doesn't exist, return -1 (to mean it is not there)
   * @param uid - counter uid
   */
  protected synchronized int GetArrayIndex(String uid)
  {
    //check if the uid is in the hashtable
    Object hashValObj = counterHashtable.GetElement(uid);
    if(null == hashValObj)
      return -1;

    //is there - then check the counters array to ensure that we have that
    //counter.
    int hashVal = XPConvert.ToInteger(hashValObj);
    if(hashVal >= counterList.GetSize())
    {
      //warning
      LogWarning("internal error: index found in the hashtable does not exist in the array!");
      return -1;
    }

    //everything is good.  return the value.
    return hashVal;
  }

  private void LogWarning(String warning)
  {
    //warnings are currently discarded
  }

}
