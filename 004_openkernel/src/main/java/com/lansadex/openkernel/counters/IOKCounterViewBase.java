package com.lansadex.openkernel.counters;

/**
 * Base interface for all counter view interfaces
 */
public interface IOKCounterViewBase {
    public String getName();

    /** Get counter description */
    public String getDescription();

    /** Get name of category that counter belongs to */
    public String getCategoryName();

    /** Get description of category that counter belongs to */
    public String getCategoryDescription();

    /** Get JMX ObjectName of the counter */
    public String getObjectName();

    /** Get number of updates made to the counter */
    public int getCount();

    /** Reset counter */
    public void reset();
}
