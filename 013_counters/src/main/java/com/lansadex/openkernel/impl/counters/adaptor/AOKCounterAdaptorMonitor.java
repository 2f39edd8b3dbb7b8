/*
 * Base class for a polling loop. run repeatedly calls the subclass's ProcessCounterData, then
 * sleeps for the poll interval, until the monitor is stopped or crippled. Stopping comes from
 * three places: Shutdown, IsRunning finding the parent thread null or dead, or Disable, which also
 * marks the monitor crippled when an exception escapes the loop. Subclasses supply
 * ProcessCounterData and GetName, and GetName also prefixes each debug log line.
 */
package com.lansadex.openkernel.impl.counters.adaptor;

import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * Monitor Class that exists within an IOKCounterAdaptor subclass
 */

abstract public class AOKCounterAdaptorMonitor implements IXPRunnable {
	public static final int DEFAULT_POLL_RATE_MILLISECONDS = 1000;

	protected volatile int pollIntervalInMilliseconds;
	protected IOKLogger m_logger;
	protected  XPThread parentThread;

	protected boolean isStopped;
	protected boolean isCrippled;

	public AOKCounterAdaptorMonitor(XPThread parentThread, IOKLogger m_logger) {
		this(parentThread, m_logger, DEFAULT_POLL_RATE_MILLISECONDS);
	}

	public AOKCounterAdaptorMonitor(XPThread parentThread, IOKLogger m_logger, int pollIntervalInMilliseconds) {
		super();
		this.m_logger = m_logger;
		this.parentThread = parentThread;
		isStopped = true;
		isCrippled = false;

		// A zero or negative interval falls back to the 1000 ms default, so -5 becomes 1000.
		if (pollIntervalInMilliseconds > 0) {
			this.pollIntervalInMilliseconds = pollIntervalInMilliseconds;
		} else {
			this.pollIntervalInMilliseconds = DEFAULT_POLL_RATE_MILLISECONDS;
		}
	}

	public synchronized void run() {
		Log("Started running");
		// The constructor leaves isStopped true, so it must be cleared here before the loop test,
		// or the loop would exit at once.
		isStopped = false;
		try {
			while (IsRunning() && !IsCrippled()) {
				ProcessCounterData();
				XPThread.Sleep(pollIntervalInMilliseconds);
			}
		} catch (Exception e) {
			// Any exception from processing or sleeping ends the loop and cripples the monitor; it
			// is logged through Disable, not rethrown.
			Disable(e);
		}

	    Log("Finished running");
	}

	public int GetPollIntervalInMS() {
		return pollIntervalInMilliseconds;
	}

	public void SetPollIntervalInMS(int pollIntervalInMilliseconds) {
		this.pollIntervalInMilliseconds = pollIntervalInMilliseconds;
	}

	public boolean IsCrippled() {
		return isCrippled;
	}

/**
 * Use this method whenever this monitor can no longer run without human intervention
 * @param e - the exception thrown that caused us to shutdown
 */
	public void Disable(Exception e) {
		Disable("an exception was thrown: " + e.toString());
	}

	public void Disable(String message) {
		if (null == message) {message = "[no reason]";}
		// This class never resets isCrippled, so a disabled monitor stays out of the loop even if
		// isStopped is cleared again.
		isCrippled = true;
		Shutdown("Disabled because: " + message);
	}

	public boolean IsRunning() {
		// A missing or dead parent thread stops the monitor as a side effect of this check.
		if (null == parentThread || !parentThread.IsAlive()) {
			Shutdown();
		}
		return !isStopped;
	}

	public void Shutdown() {
		Shutdown(null);
	}

	public void Shutdown(String message) {
		if (null == message) {message = "";}
		Log("Signal received to shut down... " + message);
		isStopped = true;
	}

	abstract public void ProcessCounterData();

	abstract public String GetName();

	protected void Log(String message) {
		if (null != m_logger) {
			m_logger.Debug("[" + GetName() + "] " + message);
		}
	}
}
