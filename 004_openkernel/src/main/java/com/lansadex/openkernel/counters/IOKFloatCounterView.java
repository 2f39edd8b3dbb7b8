package com.lansadex.openkernel.counters;

public interface IOKFloatCounterView extends IOKCounterViewBase {
	/** 
	 * @return Float counter value.  It is not recommended to do arithmetic with the returned value
	 */  
	public float getFloatValue();
}
