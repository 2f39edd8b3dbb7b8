package com.lansadex.openkernel.impl.counters.adaptor.ptreceiver;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.impl.counters.CounterCollectionIdentifier;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;
import com.lansadex.openkernel.impl.counters.interfaces.IOKRemoteCounterActiveListener;
import com.lansadex.openkernel.impl.counters.interfaces.IOKRemoteCounterSystem;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class OCRemoteSystem implements IOKRemoteCounterSystem
{
  /**
   * The PMB client that deals with networking and pull requests
   * to the host server's counter system.
   */
  protected PTRemoteClient remoteClient;

  /**
   * Holds the counters received from the host server
   */
  protected ClientRepository clientRepo;

  /**
   * The logger
   */
  protected IOKLogger logger;

  /**
   * Listeners to the remote counter system that should generate
   * events.
   */
  protected IXPList counterListeners;

  public OCRemoteSystem(IOKLogger openLogger, IOKPmbService pmbService, String serverName)
  {
    logger = openLogger;
    clientRepo = new ClientRepository();
    remoteClient = new PTRemoteClient(clientRepo, openLogger, pmbService, serverName);
    counterListeners = new XPArrayList();
  }

  /**
   * For now, flush and recreate:
   * - pmb server group
   * - broadcasting on pmb
   * - pinging
   */
  public synchronized void Restart(String serverName)
  {
    remoteClient.Restart(serverName);
  }

  /**
   * Shuts down and cleans up:
   * - pmb client group
   * - listening on pmb
   * - pinging
   */
  public synchronized void Shutdown()
  {
    remoteClient.Shutdown();
  }

  /**
   * Returns the name of the host server
   */
  public String GetHostServerName()
  {
    return remoteClient.GetHostServerName();
  }

  /**
   * Returns the logger for OC
   */
  public IOKLogger GetLogger()
  {
    return logger;
  }

  /**
   * Protected log method that will allow us to guard against
   * accidentally logging null messages
   */
  protected void Log(String message)
  {
    if(null != message)
      logger.Debug(message);
  }

  /**
   * Registers a remote counter listener to counter events
   */
  public synchronized void RegisterListener(IOKRemoteCounterActiveListener remoteListener)
  {
    synchronized(this)
    {
      counterListeners.Add(remoteListener);
    }
  }

  /**
   * Unregisters a remote listener
   */
  public synchronized void UnregisterListener(IOKRemoteCounterActiveListener remoteListener)
  {
      synchronized(this)
      {
      counterListeners.Remove(remoteListener);
    }
  }

  /**
   * Notifies all listeners that the counters have been added
   */
  protected synchronized void NotifyCountersAdded(IOKCounterInstanceSnapshot[] cisArray)
  {
    if(null == cisArray || 0 == cisArray.length)
      return;

    for(int i = 0; i < counterListeners.GetSize(); i++)
    {
      IOKRemoteCounterActiveListener remoteListener = (IOKRemoteCounterActiveListener) counterListeners.GetElement(i);
      remoteListener.OnCountersAdded(cisArray);
    }
  }

  /**
   * Notifies all listeners that the counters have been removed
   */
  protected synchronized void NotifyCountersRemoved(IOKCounterInstanceSnapshot[] cisArray)
  {
    if(null == cisArray || 0 == cisArray.length)
      return;

    for(int i = 0; i < counterListeners.GetSize(); i++)
    {
      IOKRemoteCounterActiveListener remoteListener = (IOKRemoteCounterActiveListener) counterListeners.GetElement(i);
      remoteListener.OnCountersRemoved(cisArray);
    }
  }

  /**
   * Notifies all listeners that the counters have been updated
   */
  protected synchronized void NotifyCountersUpdated(IOKCounterInstanceSnapshot[] cisArray)
  {
    if(null == cisArray || 0 == cisArray.length)
      return;

    for(int i = 0; i < counterListeners.GetSize(); i++)
    {
      IOKRemoteCounterActiveListener remoteListener = (IOKRemoteCounterActiveListener) counterListeners.GetElement(i);
      remoteListener.OnCounterValuesUpdated(cisArray);
    }
  }

  /**
   * True if the host server is detected and pingable
   */
  public boolean IsHostServerResponding()
  {
    return remoteClient.IsHostServerResponding();
  }

  /** ----------------------------------------------------------------------------*
   * Public facing client repository methods that allow users to get the counters.
   * ----------------------------------------------------------------------------*/

  /**
   * Get all the counters that we have stored
   */
  public IOKCounterInstanceSnapshot[] GetCounters()
  {
    return clientRepo.GetCounters();
  }
  /**
   * Get the first counter whose CCID is a wildcard match for the given CCID.
   */
  public IOKCounterInstanceSnapshot GetCounter(IOKCounterCollectionIdentifier ccid)
  {
    return clientRepo.GetCounter(ccid);
  }

  /**
   * Get any counters whose CCID is a wildcard match for the given CCID.
   */
  public IOKCounterInstanceSnapshot[] GetCounters(IOKCounterCollectionIdentifier ccid)
  {
    return clientRepo.GetCounters(ccid);
  }

  /**
   * Gets the number of counters that we currently have stored
   */
  public int GetCount()
  {
    return clientRepo.GetCount();
  }

  /**
   * Returns true if the counter has been retrieved from the host server once by
   * this bridge.
   * @param ccid - counter collection identifier
   * @return true if we have successfully retrieved the counter from the server once
   */
  public boolean IsRegistered(IOKCounterCollectionIdentifier ccid)
  {
    return null != clientRepo.GetCounter(ccid);
  }

  /**
   * Create and get a CCID.
   * @param categoryName String with the category name
   * @param counterName String with the counter name
   * @param instanceName String with the instance name
   * @return CCID used for remote registration (IOKRemoteCounterCollection) or get-search (IOKRemoteCounterSystem)
   */
  public IOKCounterCollectionIdentifier GetCCID(String categoryName, String counterName, String instanceName)
  {
    return new CounterCollectionIdentifier(categoryName, counterName, instanceName);
  }
}
