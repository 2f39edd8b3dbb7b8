/*
 * Mirrors the counters of a remote counter system into a local logging repository, whose output
 * modes, directory, size cap and name filters are set at construction. The constructor builds the
 * repository and a monitor tied to the creating thread, then calls Startup, which runs that
 * monitor on a background thread. LogCounters copies the remote system's current counters into the
 * repository, while the listener callbacks only write debug messages. The test-system methods read
 * straight from the remote system and return a marker value once the logger reports stopped.
 */
package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.impl.counters.adaptor.ptreceiver.OCRemoteSystem;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;
import com.lansadex.openkernel.impl.counters.interfaces.IOKRemoteCounterActiveListener;
import com.lansadex.openkernel.impl.counters.test.framework.IOCTestingTestSystem;
import com.lansadex.openkernel.log.IOKLogger;

public class PTRemoteCounterLogger implements IOKRemoteCounterActiveListener, IOCTestingTestSystem {

    // bit-field flags that set the logging output options - an int variable,
    // flag, can take the form of any bitwise OR'd combination of the following:
    public static final int LOGGINGMODE_NONE = 0; // no logging
    /**
     * Modes combine with bitwise OR, for example LOGGINGMODE_STREAM | LOGGINGMODE_STDOUT gives 6,
     * leaving each mode on its own bit.
     */
    public static final int LOGGINGMODE_STREAM = 2; // binary = 0010
    public static final int LOGGINGMODE_STDOUT = 4; // binary = 0100
    public static final int LOGGINGMODE_GRID_BY_TIME = 8; // binary = 1000
    public static final int LOGGINGMODE_GRID_BY_COUNTER = 16; // binary = 10000

    // assign the logging output options to unique characters
    public static final char LOGGINGMODE_STREAM_CHAR = 'f';
    public static final char LOGGINGMODE_STDOUT_CHAR = 's';
    public static final char LOGGINGMODE_GRID_BY_TIME_CHAR = 't';
    public static final char LOGGINGMODE_GRID_BY_COUNTER_CHAR = 'c';

    /**
     * No constructor here reads these defaults, so callers must pass them in themselves; 60000 ms
     * is one poll per minute.
     */
    public static final int DEFAULT_STD_COLUMN_WIDTH = 30;
    public static final int DEFAULT_LOG_SIZE_KB = 10000;
    public static final int DEFAULT_LOGGING_RATE_MS = 60000;

    protected PTCounterLoggerRepository localCounterRepo;
    protected OCRemoteSystem remoteRepo;
    protected IOKLogger m_logger;
    protected PTCounterLoggerMonitor monitor;
    protected XPThread monitorThread;
    protected IOKCounterInstanceSnapshot[] counters;
    /**
     * Starts true, but IsRunning also requires a monitor that reports itself running, so this flag
     * alone does not mean logging is active.
     */
    protected boolean isRunning = true;

    // passes null for all filters
    public PTRemoteCounterLogger(OCRemoteSystem remoteRepo, int loggingModes, String logDir, int maxLogSizeKB, int pollRateMS) {
        this(remoteRepo, loggingModes, logDir, maxLogSizeKB, pollRateMS, null, null, null);
    }
    // note:
    // in this constructor, if any optional arguments (categoryFilter, instanceFilter, counterFilter)
    // are set to null, no filtering will be applied
    public PTRemoteCounterLogger(OCRemoteSystem remoteRepo, int loggingModes, String logDir, int maxLogSizeKB, int pollRateMS, String categoryFilter, String instanceFilter, String counterFilter) {
        monitor = null;
        try {
            this.remoteRepo = remoteRepo;
            this.m_logger = remoteRepo.GetLogger();
            localCounterRepo = new PTCounterLoggerRepository(remoteRepo.GetLogger(), logDir, loggingModes, maxLogSizeKB);
            localCounterRepo.SetFilter(categoryFilter, instanceFilter, counterFilter);
        } catch (Exception e) {
            // A failure while building or filtering the repository is logged as the shutdown
            // reason, and construction still goes on to create the monitor and call Startup.
            Shutdown(e.toString());
        }
        // The monitor receives the constructing thread, this logger and the poll interval in
        // milliseconds.
        this.monitor = new PTCounterLoggerMonitor(XPThread.GetCurrentThread(), m_logger, this, pollRateMS);
        Startup();
    }

    public synchronized void Startup() {
        try {
            // Stops anything already running first; when a monitor exists this also clears
            // monitorThread, so the null check below passes and each call starts a fresh
            // background thread for the same monitor.
            Shutdown();
            isRunning = true;
            if (null == monitorThread) {
                monitorThread = new XPThread(monitor);
                monitorThread.SetBackground(true);
                monitorThread.Start();
            }
        } catch (Exception e) {
            Shutdown();
        }
    }

    public synchronized void Shutdown(String message) {
        Log("Shutting down because: " + message);
        Shutdown();
    }

    public synchronized void Shutdown() {
        // The flag is cleared before the repository and monitor are stopped, so later entry points
        // see the logger as stopped.
        isRunning = false;
        localCounterRepo.Shutdown();
        if (null != monitor) {
            monitor.Shutdown();
            monitorThread = null;
        }
    }

    public boolean IsRunning() {
        // Not synchronized; true only when a monitor exists, the monitor says it is running, and
        // the local flag is set.
        if (null == monitor || !monitor.IsRunning()) {
            return false;
        } else {
            return isRunning;
        }
    }

    public synchronized void LogCounters() {
        if (!IsRunning()) {
            return;
        }
        // Each call hands the full current counter set of the remote system to the repository,
        // which holds the filters and modes given at construction.
        this.localCounterRepo.Update(remoteRepo.GetCounters());
    }

    // //////////////////////////////////////////////////////////////////////
//////////// IOKRemoteCounterActiveListener ////////////////
// //////////////////////////////////////////////////////////////////////
    public synchronized void OnCountersAdded(IOKCounterInstanceSnapshot[] cis) {
        // The callbacks ignore the snapshots passed in and only write a debug line while running.
        if (!IsRunning()) {
            return;
        }
        Log("[PTRemotePMBLogger] notified that counters added");
    }

    public synchronized void OnCountersRemoved(IOKCounterInstanceSnapshot[] cis) {
        if (!IsRunning()) {
            return;
        }
        Log("[PTRemotePMBLogger] notified that counters removed");
    }

    public synchronized void OnCounterValuesUpdated(IOKCounterInstanceSnapshot[] cis) {
        if (!IsRunning()) {
            return;
        }
        Log("[PTRemotePMBLogger] notified that counters received");
    }

    // //////////////////////////////////////////////////////////////////////
//////////// IOCTestingTestSystem ////////////////
// //////////////////////////////////////////////////////////////////////
    /**
     * Method to get name of the system under test.
     *
     * @return the name of this test system
     */
    public String GetName_Systest() {
        //  the (only) name of this adapted test system
        return "PTRemotePMBLogger";
    }

    public int GetCounterInstancesCount_Systest() {
        if (!IsRunning()) {
            // -1 marks a stopped logger, distinct from a real count of zero.
            return -1;
        }
        return remoteRepo.GetCount();
    }

    public IOKCounterCollectionIdentifier[] GetCounterInstances_Systest() {
        if (!IsRunning()) {
            return null;
        }
        IOKCounterInstanceSnapshot[] cisArray = remoteRepo.GetCounters();
        // A null list from the remote system becomes an empty array, whereas a stopped logger
        // returns null, so callers can tell the two cases apart.
        if (null == cisArray) {
            return new IOKCounterCollectionIdentifier[0];
        }

        IOKCounterCollectionIdentifier[] counterIDs = new IOKCounterCollectionIdentifier[cisArray.length];
        for (int i = 0; i < cisArray.length; i++) {
            // Only the identifier of each snapshot is kept, in the same order as the remote list.
            counterIDs[i] = cisArray[i].GetCCID();
        }
        return counterIDs;
    }

    public boolean IsRegisteredCounterInstance_Systest(IOKCounterCollectionIdentifier ccID) {
        if (!IsRunning()) {
            return false;
        }
        return this.remoteRepo.IsRegistered(ccID);
    }

    public float GetValueCounterInstance_Systest(IOKCounterCollectionIdentifier ccID) {
        if (!IsRunning()) {
            // -1 is returned both when stopped and when no counter matches ccID, so a caller
            // cannot tell these cases apart from a counter whose value is -1.
            return -1;
        }
        IOKCounterInstanceSnapshot targetCounter = remoteRepo.GetCounter(ccID);
        if (null == targetCounter) {
            return -1;
        }
        return targetCounter.GetCounterValue();
    }

    public float GetDelayValueTolerance_Systest() {
        // Always zero, whether or not the logger is running.
        return 0;
    }

    public void VerifyInternalSystem_Systest() {
        // do nothing
    }

    protected void Log(String message) {
        // Messages are dropped when no logger was obtained from the remote system.
        if(null != this.m_logger) {
            m_logger.Debug(message);
        }
    }
}
