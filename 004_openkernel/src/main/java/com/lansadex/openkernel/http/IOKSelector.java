package com.lansadex.openkernel.http;

public interface IOKSelector
{

	public abstract boolean AddRequest(IOKNetworkEventProcessor ioknetworkeventprocessor);

	public abstract boolean RemoveRequest(IOKNetworkEventProcessor ioknetworkeventprocessor, boolean flag);

	public abstract boolean TurnOffWriteNotification(IOKNetworkEventProcessor ioknetworkeventprocessor);

	public abstract boolean TurnOffReadNotification(IOKNetworkEventProcessor ioknetworkeventprocessor);

	public abstract boolean TurnOnWriteNotification(IOKNetworkEventProcessor ioknetworkeventprocessor);

	public abstract boolean TurnOnReadNotification(IOKNetworkEventProcessor ioknetworkeventprocessor);
}
