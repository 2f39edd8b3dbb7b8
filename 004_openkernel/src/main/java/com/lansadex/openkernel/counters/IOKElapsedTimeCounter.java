package com.lansadex.openkernel.counters;

/**
 *  Counter that records number of items, and total elapsed time of operation
 */
public interface IOKElapsedTimeCounter {
	/** Catalog elapsed time of operation by updating total elapsed time , min and max time */
	public void catalogElapsedTime(long elapsedTime);

	public void reset();
}
