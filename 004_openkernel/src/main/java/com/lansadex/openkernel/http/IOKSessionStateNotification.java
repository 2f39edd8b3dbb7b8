package com.lansadex.openkernel.http;

public interface IOKSessionStateNotification
{

	public abstract void OnSetCookie(String s, IOKHttpCookie iokhttpcookie);

	public abstract void OnPreferedHostChange(String s, OKIPAddress okipaddress);
}
