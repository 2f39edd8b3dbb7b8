/*
 * Tracks whether an RMI registry answers on a configured local port and exposes that port and a
 * running flag as a management bean. startExternal probes the port through doesRegistryExist and
 * records the result in m_running. stop unexports the held registry object and clears the flag.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openfoundation.util.XPException;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class RMIRegistryContext
    implements RMIRegistryContextMBean
{

    public RMIRegistryContext()
    {
        // 1099 is the standard RMI registry port.
        this(1099);
    }

    public RMIRegistryContext(int port)
    {
        m_port = port;
    }

    public void setPort(int port)
    {
        m_port = port;
    }

    public int getPort()
    {
        return m_port;
    }

    public boolean isRunning()
    {
        return m_running;
    }

    public void startExternal()
        throws RemoteException
    {
        if(isRunning())
            return;
        if(!doesRegistryExist(m_port))
            spawnExternalRegistry(m_port);
        // Probes again, so the flag reflects what actually answers on the port rather than being
        // set unconditionally.
        m_running = doesRegistryExist(m_port);
    }

    private void spawnExternalRegistry(int m_port)
    {
        throw new XPException("spawnExternalRegistry() not implemented");
    }

    public void stop()
    {
        if(!isRunning())
            return;
        try
        {
            // With force set to false, unexportObject returns false while calls are still pending
            // or in progress, and in that case the flag stays true.
            m_running = !UnicastRemoteObject.unexportObject(m_registry, false);
        }
        catch(NoSuchObjectException ex)
        {
            m_running = false;
        }
    }

    public static boolean doesRegistryExist(int port)
    {
        boolean bExists = false;
        // Any exception counts as no registry, not only RemoteException.
        try
        {
            listRegistryContents(port);
            bExists = true;
        }
        catch(Exception ex) { }
        return bExists;
    }

    public static String[] listRegistryContents(int port)
        throws RemoteException
    {
        // getRegistry only builds a stub for the local host, so a missing registry surfaces as a
        // failure of the remote list() call.
        Registry reg = LocateRegistry.getRegistry(port);
        return reg.list();
    }

    private int m_port;
    private Remote m_registry;
    private boolean m_running;
}
