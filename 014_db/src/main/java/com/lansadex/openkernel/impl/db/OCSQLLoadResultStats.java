package com.lansadex.openkernel.impl.db;

/**
 * Performance counter to access DB operation statistics. Logs SQL Load Statistics.
 */
public class OCSQLLoadResultStats extends OCSQLStatsBase
{
	
	/**
	 * Provides counter category instance name. This is <code>SQLLoadResultStatistics</code>.
	 * <p>
	 * 
	 * @return counter category instance name.
	 */
	public String GetCategoryInstanceName()
	{
		return "SQLLoadResultStatistics";
	}

	/**
	 * Provides counter category instance description. This is
	 * <code>OpenDB SQL Load Result Set Statistics</code>.
	 * 
	 * @return counter category instance description.
	 */
	public String GetCategoryInstanceDescription()
	{
		return "OpenDB SQL Load Result Set Statistics";
	}
} // end of class OCSQLLoadResultStats.
