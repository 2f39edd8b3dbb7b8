package com.lansadex.openkernel.counters;

import com.lansadex.openfoundation.util.XPSystem;

public class OKRateCounter extends OKIntegerCounter implements IOKRateCounter,
		IOKRateCounterView {
	public OKRateCounter(IOKCounterCategoryInstance catInst, String name) {
		super(catInst, name);
	}

	/** Get startTime of counter */
	public long getStartTime() {
		return startTime;
	}

	/** Get value of oounter, divided by number of seconds since counter was created/reset */
	public synchronized float getRatePerSec() {
		long elapsed = XPSystem.GetCurrentTimeMilliSec() - startTime;
		if (elapsed > 0)
			return ((((float) getValue()) / ((float) elapsed)) * 1000.0f);
		else
			return (0.0f);
	}

	public synchronized void reset() {
		super.reset();
		startTime = XPSystem.GetCurrentTimeMilliSec();
	}

	// Member variables

	/** Time the counter was created or last reset, in milliseconds */
	long startTime = XPSystem.GetCurrentTimeMilliSec();
}
