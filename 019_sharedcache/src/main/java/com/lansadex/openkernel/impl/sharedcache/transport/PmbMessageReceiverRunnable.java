/*
 * Runs a polling loop that takes PMB messages from a shared queue and passes each one to every
 * handler listed under a key built from the message's application, group and type. The handler
 * table is locked while that message's handlers run. When the queue yields null, the loop sleeps
 * before polling again.
 */
package com.lansadex.openkernel.impl.sharedcache.transport;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.sharedcache.util.XPQueue;
import com.lansadex.openkernel.pmb.IOKPmbMessage;
import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;

public class PmbMessageReceiverRunnable implements IXPRunnable
{
  private XPQueue m_messageQueue;
  private XPHashtable m_handlerTable;
  /**
   * Pause in milliseconds after each empty poll, so an idle queue is checked about twice a second.
   */
  private int m_sleepDelayMS = 500;
  private boolean m_run = true;

  public PmbMessageReceiverRunnable(XPHashtable handlerTable, XPQueue messageQueue)
  {
    m_handlerTable = handlerTable;
    m_messageQueue = messageQueue;
  }

  public void run()
  {
    while (m_run)
    {
      IOKPmbMessage message = (IOKPmbMessage)m_messageQueue.Dequeue();
      if (message != null)
      {
        byte[] bytes = message.GetMessage();
        String applicationName = message.GetApplication().GetApplicationName();
        String groupName = message.GetGroup().GetGroupName();
        String messageType = message.GetMessageType();

        // Messages that differ in application, group or type map to different keys and so reach
        // different handler lists.
        String handlerKey = MessageTransportPmb.GetHandlerKey(applicationName, groupName, messageType);
        // The lock is held through every handler call, so a slow handler delays other code
        // synchronizing on this table.
        synchronized (m_handlerTable)
        {
          XPArrayList handlerList = (XPArrayList)m_handlerTable.GetElement(handlerKey);
          if ((handlerList != null) && (!handlerList.IsEmpty()))
          {
            IXPEnumerator enumHandlers = handlerList.GetEnumerator();
            while (enumHandlers.MoveNext())
            {
              IOKMessageHandler cacheUpdateHandler = (IOKMessageHandler)enumHandlers.GetCurrent();
              // Null entries in the handler list are skipped.
              if (cacheUpdateHandler != null)
              {
                cacheUpdateHandler.OnMessageReceived(message.GetSourceName(), message.GetDestinationName(), bytes);
              }
            }
          }
        }

      }
      else
      {
        XPThread.Sleep(m_sleepDelayMS);
      }
    }
  }
}
