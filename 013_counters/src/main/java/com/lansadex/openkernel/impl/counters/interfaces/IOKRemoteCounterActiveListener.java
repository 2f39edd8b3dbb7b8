package com.lansadex.openkernel.impl.counters.interfaces;

/**
 * Told of the counters that a remote counter system adds, removes and updates.
 */
public interface IOKRemoteCounterActiveListener
{
	void OnCountersAdded(IOKCounterInstanceSnapshot[] cisArray);

	void OnCountersRemoved(IOKCounterInstanceSnapshot[] cisArray);

	void OnCounterValuesUpdated(IOKCounterInstanceSnapshot[] cisArray);
}
