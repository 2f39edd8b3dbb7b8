package com.lansadex.openkernel.impl.counters.interfaces;

import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;

/**
 * The state of one counter as it is sent between a counter system and its remote clients.
 */
public interface IOKCounterInstanceSnapshot
{
	long GetUID();

	/** @return 0 = added, 1 = deleted, 2 = updated, 3 = no change */
	int GetState();

	int GetSendingState();

	float GetCounterValue();

	String GetCategoryName();

	String GetCategoryDescription();

	String GetInstanceName();

	String GetInstanceDescription();

	String GetCounterName();

	String GetCounterDescription();

	IOKCounterCollectionIdentifier GetCCID();

	int GetCounterType();

	int GetCounterReturnType();

	boolean GetSendFlag();

	boolean IsMalformed();

	void SetState(int state);

	void SetSendingState(int state);

	void SetSendFlag(boolean flag);

	int GetByteSize();

	String GetEncodedString();
}
