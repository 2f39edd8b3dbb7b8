package com.lansadex.openkernel.counters;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * The OpenCounters system: publishes counters of registered category instances
 * (objects with public GetCounterXxx() methods) and of registered counter objects.
 */
public interface IOKCounterSystem
{
	/**
	 * Registers a category instance; its public GetCounterXxx() methods that return long or float become counters.
	 * @return the patron of the registered instance, null if it could not be registered
	 */
	IOKCategoryInstancePatron RegisterInstance(IOKCounterCategoryInstance category);

	IOKCategoryInstancePatron UnregisterInstance(IOKCounterCollectionIdentifier ccid);

	IOKCategoryInstancePatron[] UnregisterCategory(IOKCounterCollectionIdentifier ccid);

	boolean IsRegisteredCategory(IOKCounterCollectionIdentifier targetCounters);

	boolean IsRegisteredCategoryInstance(IOKCounterCollectionIdentifier targetCounters);

	boolean IsRegisteredCounterInstance(IOKCounterCollectionIdentifier targetCounters);

	IOKCounterInstancePatron GetCounterInstance(IOKCounterCollectionIdentifier targetCounter);

	IOKCounterInstancePatron[] GetCounterInstances(IOKCounterCollectionIdentifier targetCounter);

	IOKCounterInstancePatron[] GetCounterInstances();

	int GetCount();

	boolean IsUpdated(XPDateTime lastQueryTime);

	IOKCounterCollectionIdentifier GetCCID(String ccidString);

	IOKCounterCollectionIdentifier GetCCID(String categoryName, String counterName, String categoryInstanceName);

	IOKCounterCollectionIdentifier GetCCID(IOKCategoryInfoPatron categoryInfoPatron);

	IOKCounterCollectionIdentifier GetCCID(IOKCategoryInstancePatron categoryInstancePatron);

	IOKCounterCollectionIdentifier GetCCID(IOKCounterInfoPatron counterInfoPatron);

	IOKCounterCollectionIdentifier GetCCID(IOKCounterInstancePatron counterInstancePatron);

	void Shutdown();

	/** Registers a counter of an {@link OKCounterCategoryInstance} */
	void registerCounter(IOKIntegerCounter counter);

	void registerCounter(IOKFloatCounter counter);

	void registerCounter(IOKRateCounter counter);

	void registerCounter(IOKElapsedTimeCounter counter);

	/** @return location part of counter object names, "" if none */
	String getLocation();

	/** @return service part of counter object names, "" if none */
	String getServiceName();
}
