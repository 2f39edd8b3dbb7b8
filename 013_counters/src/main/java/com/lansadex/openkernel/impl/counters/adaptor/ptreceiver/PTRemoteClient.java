package com.lansadex.openkernel.impl.counters.adaptor.ptreceiver;

import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbGroup;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class PTRemoteClient
{
  /**
   * Number of times to sleep and then attempt to ping the host server
   */
  public static final int MAX_PING_ATTEMPTS = 5;

  /**
   * Number of milliseconds to wait before retrying
   * another ping to see if the host server is alive.
   */
  public static final int PING_WAIT_TIME_MS = 200;

  /**
   * The current app that has established the pmb
   * messaging with the remote server
   */
  private IOKPmbApplication pmbApp = null;

  /**
   * The PMB client group which listens for published messages from
   * the specified server
   */
  private IOKPmbGroup pmbGroup = null;

  /**
   * The monitor thread that will constantly run in the background
   * and also handle the incoming messages
   */
  private XPThread monitorThread;
  private PTRemoteClientMonitor monitor = null;

  /**
   * The name of the PMB group that we send
   * our requests to
   */
  private String pmbServerGroupName = null;

  /**
   * The name of the PMB group we listen to
   * for messages on
   */
  private String pmbClientGroupName = null;

  /**
   * The name of the server that we want to get the
   * counters from
   */
  private String serverName = null;

  /**
   * The logger for OC
   */
  private IOKLogger m_logger;

  /**
   * The repository that holds the counters received
   * from the host server.
   */
  private ClientRepository counterRepo;

  /**
   * True if the host server is pingable
   */
  private boolean isHostServerUp;

  public PTRemoteClient(ClientRepository counterRepo, IOKLogger openLogger, IOKPmbService pmbService,
      String serverName)
  {
    this.counterRepo = counterRepo;
    
    m_logger = openLogger;

    if(null != pmbService)
      pmbApp = pmbService.createApplication("opencounters");

    //start it up and create the broadcast group and monitor
    Restart(serverName);
  }

  /**
   * Returns the name of the server that is hosting
   * our counters.
   */
  public String GetHostServerName()
  {
    return serverName;
  }

  /**
   * Requests for next set of counters to download
   */
  public synchronized void SendRequest()
  {
    RequestNextCounterSet();
  }

  /**
   * Requests the next set of counters to be downloaded.
   * This should be called by the monitor
   */
  public synchronized void RequestNextCounterSet()
  {
    if(null != pmbApp && null != monitor &&
      null != pmbServerGroupName)
    {
      byte[] message = counterRepo.GetNextCounterRequest();
      if(null != message)
      {
        Log("Sending counter request message: " + XPEncoding.GetString(message, null));
        pmbApp.SendToMachine("*", pmbServerGroupName, "Counter_Request", message);
      }
      else
      {
        Log("no updates or counter requests to send");
      }
    }
  }

  /**
   * We received a broadcast message to update our local counter repository
   */
  public synchronized void ReceiveCounters(byte[] remoteMessage)
  {
    Log("Receiving a broadcasted message for updated counters...");
    Log("message: [" + XPEncoding.GetString(remoteMessage, null) + "]");

    counterRepo.Update(remoteMessage);

    //client count
    Log("new client count: [" + counterRepo.GetCount() + "]");
  }

  /**
   * We received an isalive message in response
   * to our ping
   */
  public synchronized void ReceiveIsAliveMessage()
  {
    Log("Receiving isalive ping from application = " + serverName);
    isHostServerUp = true;
  }

  /**
   * Pings the host server of the application
   * that has OC's defined.
   * Returns true if we broadcasted out
   * the ping message.
   * Returns false if the client is not set up to send.
   */
  protected synchronized boolean SendPingToHostServer()
  {
    if(null != pmbApp && null != monitor &&
      null != pmbServerGroupName)
    {
      byte[] message = new byte[1];
      Log("Sending isalive ping to application = " + serverName);
      pmbApp.SendToMachine("*", pmbServerGroupName, "Ping_Request", message);
      return true;
    }
    return false;
  }

  /**
   * Pings the host server a few times, waiting for a response.
   * Returns true if the host server responded.
   */
  public boolean IsHostServerResponding()
  {
    synchronized(this)
    {
      isHostServerUp = false;
    }

    Log("Attempting to ping the server " + serverName);
    for(int i = 0; i < MAX_PING_ATTEMPTS; i++)
    {
      Log("Server ping attempt #" + i);
      boolean wasBroadcastSuccessful = SendPingToHostServer();
      if(!wasBroadcastSuccessful)
        break;
      XPThread.Sleep(PING_WAIT_TIME_MS);
      if(isHostServerUp)
      {
        Log("Host server " + serverName + " responded!");
        return true;
      }
    }

    Log("Host server " + serverName + " failed to respond");
    return false;
  }

  /**
   * For now, flush and recreate:
   * - pmb server group
   * - broadcasting on pmb
   * - pinging
   */
  public synchronized void Restart(String serverName)
  {
    //shutdown
    Shutdown();

    //create the server, client listener and broadcaster
    this.serverName = serverName;
    if(null != serverName)
    {
      pmbServerGroupName = serverName + "." + "OpenCounter_Servers";
      pmbClientGroupName = serverName + "." + "OpenCounter_Clients";
    }

    pmbGroup = null;
    if(null != pmbApp)
      pmbGroup = pmbApp.Join(pmbClientGroupName);

    Log("Listening on channel: " + pmbClientGroupName);
    Log("Broadcasting to channel: " + pmbServerGroupName);

    try
    {
      //create the monitor to process the incoming requests.
      //the monitor does not start processing incoming pmb messages until it's register
      //to a pmb message handler.
      //start the monitor's background thread to start pestering the server periodically
      monitor = new PTRemoteClientMonitor(XPThread.GetCurrentThread(), m_logger, this);
      monitorThread = new XPThread(monitor);
      monitorThread.SetBackground(true);
      monitorThread.Start();

      pmbGroup.RegisterHandler("Counter_Subscriber_Updates", monitor);
      pmbGroup.RegisterHandler("Ping_Response", monitor);
      Log("initialized");
    }
    catch(Exception e)
    {
      Log("initialization failed because: " + e.toString());
      //shutdown will stop the background thread
      Shutdown();
    }
  }

  /**
   * Shuts down and cleans up:
   * - pmb client group
   * - listening on pmb
   * - pinging
   */
  public synchronized void Shutdown()
  {
    //need to shutdown broad/listen properly
    if(null != pmbGroup)
    {
      pmbGroup.Leave();
      pmbGroup = null;
    }

    if(null != monitor)
    {
      monitor.Shutdown();
      monitor = null;
    }
    
    Log("bridge is shut down");
  }

  /**
   * Logs the message if it is non-null
   */
  protected void Log(String message)
  {
    if(null != m_logger && null != message)
      m_logger.Debug("[PTRemoteClient] " + message);
  }

}
