package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPException;

public interface IOKNameResolutionResult
{

	public abstract void OnResolve(String s, Object obj, OKIPAddress okipaddress);

	public abstract void OnResolve(String s, Object obj, XPException xpexception);
}
