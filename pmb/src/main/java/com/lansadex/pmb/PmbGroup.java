/*
 * Holds, for one group name, the message handlers an application registered, keyed by message
 * type, and passes sending and leaving on to the owning PmbApplication with this group's name
 * filled in. Incoming messages arrive through Deliver, which copies the handler list under this
 * object's lock and then calls each handler outside it. The joined flag is set and read under the
 * same lock.
 */
package com.lansadex.pmb;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.pmb.IOKPmbGroup;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;

/**
 * A group of the message bus as one application sees it: its message handlers by message type.
 */
public class PmbGroup implements IOKPmbGroup
{
    private PmbApplication m_application;
    private String m_name;
    private boolean m_joined;
    /**
     * Maps each message type to an XPArrayList of listeners; it is read and changed only while
     * holding this object's lock.
     */
    private XPHashtable m_handlers = new XPHashtable();

    PmbGroup(PmbApplication application, String name)
    {
        m_application = application;
        m_name = name;
    }

    public String GetGroupName()
    {
        return m_name;
    }

    public void Leave()
    {
        m_application.Leave(m_name);
    }

    public synchronized void RegisterHandler(String messageType, IOKPmbMessageListener listener)
    {
        XPArrayList listeners = (XPArrayList)m_handlers.GetElement(messageType);
        if (null == listeners)
        {
            listeners = new XPArrayList();
            m_handlers.PutElement(messageType, listeners);
        }
        // The Contains check keeps a listener from being added twice for one type, so it is called
        // once per message.
        if (!listeners.Contains(listener))
            listeners.Add(listener);
    }

    public void Send(String messageType, byte[] message)
    {
        m_application.Send(m_name, messageType, message);
    }

    public void SendToMachine(String machine, String messageType, byte[] message)
    {
        m_application.SendToMachine(machine, m_name, messageType, message);
    }

    synchronized void SetJoined()
    {
        m_joined = true;
    }

    synchronized boolean IsJoined()
    {
        return m_joined;
    }

    /**
     * A message whose type has no registered handlers is dropped without any notice.
     */
    void Deliver(String source, String destination, String messageType, byte[] message)
    {
        Object[] listeners;
        synchronized (this)
        {
            XPArrayList list = (XPArrayList)m_handlers.GetElement(messageType);
            if (null == list)
                return;
            // Copying to an array lets handlers run without the lock, so a handler can register
            // more handlers without blocking; those take effect from the next message.
            listeners = list.ToArray();
        }
        for (int i = 0; i < listeners.length; i++)
        {
            // Each handler gets its own PmbMessage, and a handler that throws is only logged, so
            // the remaining handlers still run.
            try
            {
                ((IOKPmbMessageListener)listeners[i]).OnMessageReceived(
                    new PmbMessage(m_application, this, messageType, message, destination, source));
            }
            catch (Throwable t)
            {
                XPSystem.Error.WriteLine("PmbGroup " + m_name + ": a message handler failed: " + XPException.ExceptionToString(t));
            }
        }
    }
}
