/*
 * Tracks an application's message-bus groups by name. Join creates or reuses a group and marks it
 * joined, and RegisterHandler attaches listeners, creating the group unjoined if needed. Deliver
 * hands an incoming message to the named group only when it exists and is joined. Sends go through
 * PmbService, with "*" as the machine for Send.
 */
package com.lansadex.pmb;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.exceptions.OKNotImplementedException;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbGroup;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;
import com.lansadex.openkernel.pmb.IOKPmbNaming;

/**
 * An application on the message bus: receives the messages of the groups it joined.
 */
public class PmbApplication implements IOKPmbApplication
{
    private PmbService m_service;
    private String m_name;
    /**
     * Maps group name to PmbGroup. Every read and write happens under this application's lock.
     */
    private XPHashtable m_groups = new XPHashtable();

    PmbApplication(PmbService service, String name)
    {
        m_service = service;
        m_name = name;
    }

    public String GetApplicationName()
    {
        return m_name;
    }

    public synchronized IOKPmbGroup Join(String group)
    {
        PmbGroup pmbGroup = GetGroup(group);
        // A group made earlier by RegisterHandler is reused here, so handlers registered before
        // Join stay attached.
        pmbGroup.SetJoined();
        return pmbGroup;
    }

    public IOKPmbGroup Join(String id, String lookup)
    {
        return Join(id);
    }

    public synchronized void Leave(String id)
    {
        // Removing the group drops its joined state and handlers. A later Join or RegisterHandler
        // starts a fresh group, and until then Deliver finds nothing for that name.
        m_groups.RemoveElement(id);
    }

    public synchronized void RegisterHandler(String messageType, String lookup, IOKPmbMessageListener listener)
    {
        // Handlers may be registered before Join, but the group receives nothing until it is
        // joined.
        GetGroup(lookup).RegisterHandler(messageType, listener);
    }

    public void Send(String lookup, String messageType, byte[] message)
    {
        // Passes "*" where SendToMachine passes the caller's machine name.
        m_service.Send("*", lookup, messageType, message);
    }

    public void SendToMachine(String machine, String lookup, String messageType, byte[] message)
    {
        m_service.Send(machine, lookup, messageType, message);
    }

    public IOKPmbNaming GetNamingService()
    {
        throw new OKNotImplementedException("PmbApplication.GetNamingService: the bus has no naming service.");
    }

    void Deliver(String source, String destination, String group, String messageType, byte[] message)
    {
        PmbGroup pmbGroup;
        // The lock is held only for the lookup, so the group's Deliver runs without it, and other
        // threads can join, leave or register meanwhile.
        synchronized (this)
        {
            pmbGroup = (PmbGroup)m_groups.GetElement(group);
        }
        if (null != pmbGroup && pmbGroup.IsJoined())
            pmbGroup.Deliver(source, destination, messageType, message);
    }

    /**
     * Callers must hold this application's lock; Join and RegisterHandler are synchronized for
     * that reason.
     */
    private PmbGroup GetGroup(String group)
    {
        PmbGroup pmbGroup = (PmbGroup)m_groups.GetElement(group);
        if (null == pmbGroup)
        {
            pmbGroup = new PmbGroup(this, group);
            m_groups.PutElement(group, pmbGroup);
        }
        return pmbGroup;
    }
}
