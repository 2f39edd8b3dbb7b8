package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * The rows and the OUT parameters of a stored procedure call; indexes are 0-based.
 */
public interface IOKDBSPResultSet extends IOKDBResultSet {
	public IOKDBResultSet GetDBResultSet();

	public int GetOPInt(int index);

	public String GetOPString(int index);

	public XPDateTime GetOPDate(int index);

	public float GetOPFloat(int index);
}
