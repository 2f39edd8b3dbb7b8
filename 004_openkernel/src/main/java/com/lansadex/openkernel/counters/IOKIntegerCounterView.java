package com.lansadex.openkernel.counters;

public interface IOKIntegerCounterView extends IOKCounterViewBase {
	/** 
	 * @return Integer counter value.  It is not recommended to do arithmetic with the returned value, as it 
	 * is a non-serializing opertion (no locking is done on read) 
	 */
	public long getValue();
}
