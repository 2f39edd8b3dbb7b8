/*
 * Declares a registry of network event processors. After AddRequest, read and write notification
 * can each be turned on or off per processor. RemoveRequest can also close the connection.
 */
package com.lansadex.openkernel.http;

public interface IOKSelector
{

	public abstract boolean AddRequest(IOKNetworkEventProcessor request);

	/**
	 * bCloseConnection chooses whether removing the processor also closes its connection. All of
	 * these methods return a boolean.
	 */
	public abstract boolean RemoveRequest(IOKNetworkEventProcessor request, boolean bCloseConnection);

	public abstract boolean TurnOffWriteNotification(IOKNetworkEventProcessor request);

	public abstract boolean TurnOffReadNotification(IOKNetworkEventProcessor request);

	public abstract boolean TurnOnWriteNotification(IOKNetworkEventProcessor request);

	public abstract boolean TurnOnReadNotification(IOKNetworkEventProcessor request);
}
