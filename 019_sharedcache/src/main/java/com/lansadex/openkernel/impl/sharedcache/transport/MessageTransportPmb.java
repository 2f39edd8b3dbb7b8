/*
 * Carries shared-cache messages over a PMB application created for the given name. Incoming
 * messages go from the PMB listener into a queue. A receiver thread, started in the constructor,
 * works with that queue and the handler table, so both are shared between caller threads and that
 * thread. RegisterHandler fills the table and hooks the single listener into PMB for each group
 * and message type.
 */
package com.lansadex.openkernel.impl.sharedcache.transport;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.sharedcache.util.XPQueue;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbMessage;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;
import com.lansadex.openkernel.pmb.IOKPmbService;
import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;
import com.lansadex.openkernel.sharedcache.transport.IOKMessageTransport;

public class MessageTransportPmb implements IOKMessageTransport
{
  private XPQueue m_messageQueue;
  private XPHashtable m_handlerTable;
  private IOKPmbApplication m_pmbApplication;
  private XPThread m_receiverThread;
  private IOKPmbMessageListener m_pmbListener;
  private IOKLogger m_logger;


  public MessageTransportPmb(IOKPmbService pmbserv, IOKLogService logService, String applicationName)
  {
    m_pmbApplication = pmbserv.createApplication(applicationName);
    m_handlerTable = new XPHashtable();
    m_messageQueue = new XPQueue();
    m_logger = logService.GetLogger(logService.GetComponent("OpenKernel.SharedCache"), this.getClass());
    m_pmbListener = new CachePmbMessageListener(m_messageQueue);
    // The thread starts as soon as the object is built, before any handler exists, so the table it
    // holds is empty until RegisterHandler adds entries.
    m_receiverThread = new XPThread(new PmbMessageReceiverRunnable(m_handlerTable, m_messageQueue));
    m_receiverThread.SetName("MessageTransportPmb Receiver");
    m_receiverThread.Start();
  }


  public void JoinGroup(String groupName)
  {
    m_pmbApplication.Join(groupName);
  }

  public void LeaveGroup(String groupName)
  {
    m_pmbApplication.Leave(groupName);
  }

  public void Send(String groupName, String messageType, byte[] bytes)
  {
    m_pmbApplication.Send(groupName, messageType, bytes);
  }

  public void Send(String groupName, String destination, String messageType, byte[] bytes)
  {
    m_pmbApplication.Send(groupName, messageType, bytes);
  }

  /**
   * For application "cache", group "g1" and type "upd" the key is "cache/g1/upd".
   */
  public static String GetHandlerKey(String applicationName, String groupName, String messageType)
  {
    return applicationName + "/" + groupName + "/" + messageType;
  }


  public void RegisterHandler(String groupName, String messageType, IOKMessageHandler cacheUpdateHandler)
  {
    // The same listener is registered with PMB on every call, even for a handler already listed.
    // PMB takes the message type before the group name.
    m_pmbApplication.RegisterHandler(messageType, groupName, m_pmbListener);

    String handlerKey = GetHandlerKey(m_pmbApplication.GetApplicationName(), groupName, messageType);
    // Locked because the receiver runnable holds this same table, and the check-then-put must not
    // interleave with another registration.
    synchronized (m_handlerTable)
    {
      XPArrayList handlerList;
      if (!m_handlerTable.ContainsKey(handlerKey))
      {
        handlerList = new XPArrayList();
        m_handlerTable.PutElement(handlerKey, handlerList);
      }
      else
      {
        handlerList = (XPArrayList)m_handlerTable.GetElement(handlerKey);
      }

      // A repeated registration of the same handler is ignored, so each list holds a handler at
      // most once.
      if (!handlerList.Contains(cacheUpdateHandler))
      {
        handlerList.Add(cacheUpdateHandler);
      }
    }
  }

  // Queues incoming messages for the receiver thread to dispatch.
  private static class CachePmbMessageListener implements IOKPmbMessageListener
  {
    private XPQueue m_messageQueue;

    private CachePmbMessageListener(XPQueue messageQueue)
    {
      m_messageQueue = messageQueue;
    }

    public void OnMessageReceived(IOKPmbMessage message)
    {
      m_messageQueue.Enqueue(message);
    }
  }

}
