package com.lansadex.openkernel.impl.counters.test.framework;

import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;

/**
 * What a counter system (local or remote) shows to the system tests of the counters library.
 */
public interface IOCTestingTestSystem
{
	String GetName_Systest();

	int GetCounterInstancesCount_Systest();

	IOKCounterCollectionIdentifier[] GetCounterInstances_Systest();

	boolean IsRegisteredCounterInstance_Systest(IOKCounterCollectionIdentifier ccID);

	float GetValueCounterInstance_Systest(IOKCounterCollectionIdentifier ccID);

	float GetDelayValueTolerance_Systest();

	void VerifyInternalSystem_Systest();
}
