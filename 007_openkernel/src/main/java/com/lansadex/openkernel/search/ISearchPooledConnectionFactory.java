package com.lansadex.openkernel.search;

/**
 * Abstracts a connection factory for managing connections in a server farm
 * configuration. This interface can manage the number of active connections to
 * each server, as well as the load balancing between connections and servers
 */
public abstract interface ISearchPooledConnectionFactory extends ISearchConnectionFactory
{
    public abstract void AddServer(String hostName, int port);

    public abstract void RemoveServer(String hostName, int port);
}
