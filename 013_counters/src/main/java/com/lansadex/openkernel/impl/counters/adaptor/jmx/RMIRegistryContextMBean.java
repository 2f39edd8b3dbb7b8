/*
 * Management interface for RMIRegistryContext, exposing Port as a read/write attribute, Running as
 * read-only, and start and stop operations, following standard MBean naming.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

public interface RMIRegistryContextMBean
{

    public abstract void setPort(int i);

    public abstract int getPort();

    public abstract boolean isRunning();

    public abstract void startExternal()
        throws RemoteException;

    public abstract void stop()
        throws NoSuchObjectException;
}
