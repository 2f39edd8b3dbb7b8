package com.lansadex.openkernel.impl.counters.interfaces;

import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;

/**
 * The counters of a counter system in another process, as its remote broadcaster sends them.
 */
public interface IOKRemoteCounterSystem
{
	IOKCounterInstanceSnapshot[] GetCounters();

	IOKCounterInstanceSnapshot GetCounter(IOKCounterCollectionIdentifier ccid);

	IOKCounterInstanceSnapshot[] GetCounters(IOKCounterCollectionIdentifier ccid);

	int GetCount();

	boolean IsHostServerResponding();

	void RegisterListener(IOKRemoteCounterActiveListener remoteListener);

	void UnregisterListener(IOKRemoteCounterActiveListener remoteListener);

	void Shutdown();
}
