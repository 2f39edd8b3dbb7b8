package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPArrayList;

public interface IOKRequestWaiter
{

	public abstract void AddRequest(IOKHttpRequest iokhttprequest);

	public abstract void Wait(int i);

	public abstract XPArrayList GetRequests();
}
