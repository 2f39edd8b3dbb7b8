/*
 * Declares the two outcomes of a hostname lookup: an address on success, or an XPException on
 * failure. Each outcome passes back the hostname and the caller's state object.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPException;

public interface IOKNameResolutionResult
{

	public abstract void OnResolve(String hostName, Object state, OKIPAddress address);

	public abstract void OnResolve(String hostName, Object state, XPException exResolve);
}
