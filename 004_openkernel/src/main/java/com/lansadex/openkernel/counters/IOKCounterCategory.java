package com.lansadex.openkernel.counters;

public interface IOKCounterCategory {
    public String getCategoryName();

    public String getCategoryDescription();

    /**
     * @return "metadata" defining information present in the category as well as its type      
     */
    public CounterInfo[] getElementInfo();

    /** 
     * @param ctr integer counter whose description we want
     * @return description of counter
     */
    public String getCounterDescription(IOKIntegerCounter ctr);

    public String getCounterDescription(IOKRateCounter ctr);

    public String getCounterDescription(IOKElapsedTimeCounter ctr);

    public String getCounterDescription(IOKFloatCounter ctr);

}
