package com.lansadex.openkernel.impl.counters.adaptor.ptreceiver;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.counters.adaptor.AOKCounterAdaptorMonitor;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbMessage;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;

public class PTRemoteClientMonitor extends AOKCounterAdaptorMonitor implements IOKPmbMessageListener
{
  /**
   * The remote client that requests for the counter set
   * and listens to the remote counter system
   */
  protected PTRemoteClient ptRemoteClient;

  /**
   * The DEFAULT number of ms that the keep-alive system will be
   * pinging the host server.
   */
  public static final int DEFAULT_KEEPALIVE_PING_RATE_MILLISECONDS = 10000;

  /**
   * Lock that serializes the processing of incoming pmb messages.
   */ 
  protected Object pmbReceivingLock = null;

  public PTRemoteClientMonitor(XPThread parentThread, IOKLogger m_logger, PTRemoteClient ptRemoteClient)
  {
    this(parentThread, m_logger, ptRemoteClient, DEFAULT_KEEPALIVE_PING_RATE_MILLISECONDS);
  }

  public PTRemoteClientMonitor(XPThread parentThread, IOKLogger m_logger,
      PTRemoteClient ptRemoteClient, int pingIntervalInMilliseconds)
  {
    super(parentThread, m_logger, pingIntervalInMilliseconds);
    pmbReceivingLock = new Object();

    Init(ptRemoteClient);
  }


  /**
   * Initializes this class with the respective members
   * @param ptRemoteClient PTRemoteClient that will be pinged
   */
  protected synchronized void Init(PTRemoteClient ptRemoteClient)
  {
    this.ptRemoteClient = ptRemoteClient;

    if(null == ptRemoteClient)
      Disable("a null PT remote client was passed in");
  }

  /**
   * Asks the remote client to send its next counter request.
   */
  public synchronized void ProcessCounterData()
  {
    ptRemoteClient.SendRequest();
  }

  /**
   * Processes any message that gets broadcasted over PMB.
   */
  public void OnMessageReceived(IOKPmbMessage message)
  {
    //incoming messages are processed serially
    synchronized(pmbReceivingLock)
    {
      try
      {
        Log("receiving incoming counter broadcast message over the PMB wire...");

        if(!IsRunning())
          Log("Monitor is now hibernating and not receiving...");
        else
        {
          Log("processing incoming counter broadcast");

          if(0 == XPStringUtility.Compare(message.GetMessageType(), "Counter_Subscriber_Updates"))
          {
            //process a counter broadcast
            Log("receiving updated-counter broadcast message...");
            ptRemoteClient.ReceiveCounters(message.GetMessage());
          }
          else if(0 == XPStringUtility.Compare(message.GetMessageType(), "Ping_Response"))
          {
            //update is-alive
            Log("receiving isalive message...");
            ptRemoteClient.ReceiveIsAliveMessage();
          }
        }
      }
      catch(Exception e)
      {
        Disable(e);
      }
    }
  }

  public String GetName()
  {
    return "OpenCountersRemoteClientMonitor";
  }
}
