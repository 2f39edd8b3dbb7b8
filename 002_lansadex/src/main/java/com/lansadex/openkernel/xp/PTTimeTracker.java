/*
 * Measures elapsed milliseconds since construction or the last Reset call, and prints that value
 * with an optional prefix.
 */
package com.lansadex.openkernel.xp;

import com.lansadex.openfoundation.util.XPSystem;

public class PTTimeTracker
{
	private long m_lStartTime;
	
    public PTTimeTracker()
    {    	
    	Reset();
    }
	
    public void Reset()
    {
    	m_lStartTime = XPSystem.GetCurrentTimeMilliSec();
    }
    
    public long GetTimeInMiliseconds()
    {
    	return XPSystem.GetCurrentTimeMilliSec() - m_lStartTime;
    }

	public void PrintStats()
	{
		XPSystem.Out.WriteLine("Elapsed time: " + GetTimeInMiliseconds() + " milisecond(s).");
	}
	
	public void PrintStats(String strPrefix){
		// Write adds no newline, so the prefix shares the stats line.
		XPSystem.Out.Write(strPrefix);
		PrintStats();
	}
    
}
