package com.lansadex.openkernel.counters;

public interface IOKElapsedTimeCounterView extends IOKCounterViewBase {
    /** Min time ftom all operations cataloged */
    public long getMinTimeMS();

    /** Max time of all operations catalogued */
    public long getMaxTimeMS();

    /** Average time of all operations catalogued */
    public float getAvgTimeMS();

    /** Total time of all operations  */
    public long getTotalTimeMS();
}
