package com.lansadex.openkernel.impl.openhttp.util;

import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.http.OKIPAddress;

/**
 * Keeps track of load balancing stats for a single host.
 */
public class PTLBHostStats
{
    /// <summary>
    /// The address of the host whose stats we're tracking.
    /// </summary>
    private OKIPAddress m_ip;


    /// <summary>
    /// The weight used for this host when doing simple round robin scheduling.
    /// </summary>
    private long m_lWeight;


    /// <summary>
    /// Keeps track of whether this host is responsive or not.
    /// </summary>
    private boolean m_bUp;


    /// <summary>
    /// Keeps track of how many times this host has been connected to.
    /// Used for round robin scheduling etc.
    /// </summary>
    private long m_lUsage;
	
	
	/// <summary>
	/// Keeps track of how many times the host has been tried to connect to 
	/// and yet failed.
	/// </summary>
	private long m_lFailures = 0;
	
	
	/// <summary>
	/// The system timestamp of the last time this host was seen failing.
	/// We keep track of this so we can reset the failures count if the
	/// host failed too long ago.
	/// </summary>
	private long m_lLastFailureTime;


    /// <summary>
    /// Initializes a new instance of the <see cref="PTLBHostStats"/> class.
    /// </summary>
    /// <param name="ip">The IP.</param>
    /// <param name="lWeight">The weight.</param>
    public PTLBHostStats(OKIPAddress ip, long lWeight)
    {
        m_lUsage = 1;
        m_bUp = true;
        m_ip = ip;
        m_lWeight = lWeight;
		m_lLastFailureTime = -1;
    }
	
	
	/// <summary>
	/// Checks whether the instance has a too old failure record in which case
	/// its failure records would be reset and the host marked as up again.
	/// </summary>
	/// <param name="iResetIntervalInSec">The interval in sec after which failure records are
	/// cleaned if the last registered failure is older than the interval from current time.</param>
	/// <returns>true if the failure records of the host were reset, false if they need to keep them.</returns>
	public boolean ResetFailuresOlderThan(int iResetIntervalInSec)
	{
		if (iResetIntervalInSec < 1) return false;
		long lAbsoluteTimeLimit = XPSystem.GetCurrentTimeMilliSec() - (iResetIntervalInSec * 1000);
		if (m_lLastFailureTime != -1 && m_lLastFailureTime < lAbsoluteTimeLimit)
		{
			m_lLastFailureTime = -1;
			m_lFailures = 0;
			m_bUp = true;
			return true;
		}
		return false;
	}


    /// <summary>
    /// Gets the address of the represented host.
    /// </summary>
    /// <value>The address.</value>
    public OKIPAddress GetAddress() { return m_ip; }


    /// <summary>
    /// Sets the weight of the host used by the round robin scheduling algorithms.
    /// </summary>
    /// <param name="iWeight">The weight.</param>
    public synchronized long SetWeight(int iWeight)
    {
        m_lWeight = iWeight;
        return m_lWeight;
    }


    /// <summary>
    /// The weight of the host used by the round robin scheduling algorithms.
    /// </summary>
    public synchronized long GetWeight()
    {
        return m_lWeight;
    }


    /// <summary>
    /// Returns the state of the host (whether it is operational or not).
    /// </summary>
    public synchronized boolean Up()
    {
        return m_bUp;
    }


    /// <summary>
    /// Sets the up status of this host.
    /// </summary>
    /// <param name="bIsUp">if set to <c>true</c> the host is considered up.</param>
    public synchronized void Up(boolean bIsUp)
    {
        m_bUp = bIsUp;
    }


    /// <summary>
    /// Gets the down factor of the host. If the host is down, the factor will be <c>-1</c>, 
    /// otherwise it will be <c>1</c>.
    /// </summary>
    public synchronized int GetDownFactor()
    {
        return m_bUp ? 1 : -1;
    }


    /// <summary>
    /// Gets the usage count of the host.
    /// </summary>
    public synchronized long GetUsage()
    {
        return m_lUsage > 0 ? m_lUsage : 1;
    }

    /// <summary>
    /// Increments the usage count by 1 and returns the new value.
    /// </summary>
    public synchronized long IncrementUsage()
    {
        return IncrementUsage(1);
    }
    

    /// <summary>
    /// Adds a value to the usage count of the host and returns the new value.
    /// Providing a negative factor would effectively decrement the usage count.
    /// </summary>
    /// <param name="lFactor">The factor to be added to the current usage count.</param>
    /// <returns>The new usage count value.</returns>
    public synchronized long IncrementUsage(long lFactor)
    {
        if (lFactor < 0 && lFactor * (-1) > m_lUsage) lFactor = m_lUsage;
        m_lUsage += lFactor;
        return m_lUsage;
    }

	/// <summary>
	/// Registers a failure in trying to connect to the instance's host.
	/// </summary>
	/// <returns>The current number of registered failures.</returns>
	public synchronized long RegisterFailure()
	{
		m_lFailures++;
		m_lLastFailureTime = XPSystem.GetCurrentTimeMilliSec();
		return m_lFailures;
	}


	/// <summary>
	/// Resets the log of failures of the host represented by the instance.
	/// </summary>
	public synchronized void ResetFailures()
	{
		m_lFailures = 0;
		m_lLastFailureTime = -1;
	}
}
