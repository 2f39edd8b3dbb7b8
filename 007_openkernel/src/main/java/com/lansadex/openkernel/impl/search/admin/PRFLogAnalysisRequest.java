/*
 * Builds a native log-analysis request for a connection over a start and end date, then runs it
 * with Execute, which returns an ISearchLogAnalysisResponse. Callers can set the log directory,
 * the query tag and how many top queries to report. All of these settings live in the native peer
 * that the constructor creates.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchLogAnalysisRequest;
import com.lansadex.openkernel.search.ISearchLogAnalysisResponse;

public final class PRFLogAnalysisRequest extends PRFPeer implements ISearchLogAnalysisRequest
{
	private ISearchConnection _con;


// Native peer methods

	private static native void 				initIDs();
	/**
	 * Each date arrives as separate year, month and day integers, and the Java side passes them on
	 * without checking them.
	 */
	private static native long 				createPeer(ISearchConnection con, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
	public synchronized native void 		nativeFree();


// Constructors

	public PRFLogAnalysisRequest(ISearchConnection con, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay)
	{
		// The peer is created inside the super call because super must be the first statement. con
		// is handed to native code without a null check.
		super(createPeer(con, startYear, startMonth, startDay, endYear, endMonth, endDay));
		// Holding the connection keeps it reachable for as long as this request is.
		this._con = con;
	}


// Implementation specific methods

	public native void SetLogDir(String logDir);
	public native void SetQueryTag(String queryTag);
	public native void SetNumTopQueries(int numTopQueries);
	public native ISearchLogAnalysisResponse Execute()
		throws OpenSearchIOException, OpenSearchRequestException;


// Static initializer

	static
	{
		initIDs();
	}
}
