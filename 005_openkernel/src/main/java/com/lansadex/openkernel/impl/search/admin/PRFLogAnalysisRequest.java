/*
 * Wraps a native log-analysis request for a connection and two dates, each given as a year, month
 * and day triple. The setters pass their options straight to native code. Execute runs the
 * analysis natively and returns a log-analysis response.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchLogAnalysisRequest;
import com.lansadex.openkernel.search.ISearchLogAnalysisResponse;

public final class PRFLogAnalysisRequest extends PRFPeer implements ISearchLogAnalysisRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(ISearchConnection conn, int year, int month, int day, int year2, int month2, int day2);

	private ISearchConnection _con = null;

	public native synchronized void nativeFree();

	public PRFLogAnalysisRequest(ISearchConnection con, int year, int month, int day, int year2, int month2, int day2) {
		// All six date parts go to native code as given; Java makes no check on their ranges or
		// order.
		super(createPeer(con, year, month, day, year2, month2, day2));
		_con = con;
	}

	public native void SetLogDir(String log);

	public native void SetQueryTag(String tag);

	public native void SetNumTopQueries(int num);

	public native ISearchLogAnalysisResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
