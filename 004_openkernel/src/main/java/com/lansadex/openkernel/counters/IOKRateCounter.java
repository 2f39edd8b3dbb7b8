package com.lansadex.openkernel.counters;

public interface IOKRateCounter {
	/** Set counter value */
	public void setValue(long val);

	/** Increment counter by 1 */
	public void incr();

	/** Reset counter and the stored start time  */
	public void reset();
}
