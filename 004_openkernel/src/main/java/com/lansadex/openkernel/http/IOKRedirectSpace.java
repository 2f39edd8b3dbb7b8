/*
 * Declares a set of URLs, added as exact matches or as prefixes, that Match tests a URL against.
 * Requests receive one through SetRedirectSpace.
 */
package com.lansadex.openkernel.http;

public interface IOKRedirectSpace
{

	public abstract void AddPrefix(IOKUrl urlPrefix);

	public abstract void AddExact(IOKUrl url);

	public abstract boolean Match(IOKUrl url);

	public abstract boolean IsEmpty();

	public abstract String ToString();
}
