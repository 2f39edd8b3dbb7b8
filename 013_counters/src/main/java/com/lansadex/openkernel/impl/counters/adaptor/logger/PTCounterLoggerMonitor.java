/*
 * Adapts a PTRemoteCounterLogger to the counter-adaptor monitor base class, which receives the
 * thread, logger and poll interval. Each ProcessCounterData call asks the counter logger to log
 * its counters. If a null counter logger is passed in, the monitor is disabled with a reason
 * message at construction.
 */
package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.counters.adaptor.AOKCounterAdaptorMonitor;
import com.lansadex.openkernel.log.IOKLogger;

public class PTCounterLoggerMonitor extends AOKCounterAdaptorMonitor
{
    public PTCounterLoggerMonitor(XPThread parentThread, IOKLogger logger, PTRemoteCounterLogger counterLogger, int pollIntervalInMilliseconds)
    {
        super(parentThread, logger, pollIntervalInMilliseconds);
        // Init is synchronized like ProcessCounterData, so the field is written under the same
        // lock that guards its later use.
        Init(counterLogger);
    }

    protected synchronized void Init(PTRemoteCounterLogger counterLogger)
    {
        this.counterLogger = counterLogger;
        // The field is assigned before this check, so the stored value is whatever was passed in,
        // null included.
        if (null == counterLogger)
        {
            Disable("a null Counter Logger was passed in");
            return;
        }
    }

    public synchronized void ProcessCounterData()
    {
        counterLogger.LogCounters();
    }

    public String GetName()
    {
        return "OpenCountersLoggerMonitor";
    }

    protected PTRemoteCounterLogger counterLogger;
}
