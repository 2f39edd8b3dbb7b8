package com.lansadex.openkernel.counters;

public class OKElapsedTimeCounter extends OKIntegerCounter implements IOKElapsedTimeCounter, IOKElapsedTimeCounterView {
    public OKElapsedTimeCounter(IOKCounterCategoryInstance catInst, String name) {
        super(catInst, name);
    }

    /** Catalog elapsed time of operation by updating total elapsed time , min and max time */
    public synchronized void catalogElapsedTime(long elapsedTime) {
        incr();
        totalElapsed += elapsedTime;

        if (elapsedTime < minTime)
            minTime = elapsedTime;

        if (elapsedTime > maxTime)
            maxTime = elapsedTime;
    }

    /** Average time of all operations catalogued */
    public float getAvgTimeMS() {
        if (totalElapsed == 0)
            return 0;

        try {
            return (float) totalElapsed / getCount();
        } catch (Exception ex) {
            return 0;
        }
    }

    /** Min time ftom all operations cataloged */
    public synchronized long getMinTimeMS() {
        return minTime == Long.MAX_VALUE ? 0 : minTime;
    }

    /** Max time of all operations catalogued */
    public synchronized long getMaxTimeMS() {
        return maxTime;
    }

    /** Total time of all operations  */
    public synchronized long getTotalTimeMS() {
        return totalElapsed;
    }

    public synchronized void reset() {
        super.reset();
        minTime = Long.MAX_VALUE;
        maxTime = 0;
        totalElapsed = 0;
    }

    private long totalElapsed = 0; // for average
    private long maxTime = 0;
    private long minTime = Long.MAX_VALUE;
}
