package com.lansadex.openkernel.impl.db;

import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;

public abstract class OCSQLStatsBase implements IOKCounterCategoryInstance
{
	/**
	 * Min time for a query.
	 */
	long minTime;

	/**
	 * Max time for a query.
	 */
	long maxTime;

	/**
	 * Total time
	 */
	long totalTime;

	/**
	 * Number of operations.
	 */
	long numOperations;

	/**
	 * Initializes the data members.
	 */
	public OCSQLStatsBase()
	{
		minTime = Long.MAX_VALUE;
	}

	public String GetCategoryName()
	{
		return "opendb.sqlstats";
	}

	public abstract String GetCategoryInstanceName();

	public String GetCategoryDescription()
	{
		return "OpenDB SQL Statistics";
	}

	public abstract String GetCategoryInstanceDescription();

	/**
	 * Provides maximum time used by the queries.
	 * <p>
	 * 
	 * @return maximum time used by the queries.
	 */
	public long GetCounterMaxTime()
	{
		return maxTime;
	}

	/**
	 * Provides minimum time used by the queries.
	 * <p>
	 * 
	 * @return minimum time used by the queries.
	 */
	public long GetCounterMinTime()
	{
		return minTime;
	}

	/**
	 * Provides number of queries executed.
	 * <p>
	 * 
	 * @return number of queries executed.
	 */
	public long GetCounterNumOperations()
	{
		return numOperations;
	}

	/**
	 * Sets maximum and minimum time taken by queries.
	 */
	private void SetMinMax(long timeMS)
	{
		if (timeMS > maxTime)
			maxTime = timeMS;
		if (timeMS < minTime)
			minTime = timeMS;
	}

	protected void SubmitTransactionResult(long elapsed)
	{
		numOperations++;
		SetMinMax(elapsed);
		totalTime += elapsed;
	}

} // End of class OCSQLStatsBase.
