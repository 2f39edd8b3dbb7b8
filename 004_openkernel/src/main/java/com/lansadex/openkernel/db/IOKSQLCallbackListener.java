package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.IXPList;

/**
 * Told the text and the bind values of each statement the database service runs.
 */
public interface IOKSQLCallbackListener {
	public void SetQueryInfo(String queryText, IXPList queryArgs);
}
