package com.lansadex.openkernel.http;

public interface IOKRedirectSpace
{

	public abstract void AddPrefix(IOKUrl iokurl);

	public abstract void AddExact(IOKUrl iokurl);

	public abstract boolean Match(IOKUrl iokurl);

	public abstract boolean IsEmpty();

	public abstract String ToString();
}
