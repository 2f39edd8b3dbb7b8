package com.lansadex.openkernel.counters;

public interface IOKRateCounterView extends IOKCounterViewBase {
	/** Get value of counter, divided by number of seconds since counter was created/reset */
	public float getRatePerSec();
}
