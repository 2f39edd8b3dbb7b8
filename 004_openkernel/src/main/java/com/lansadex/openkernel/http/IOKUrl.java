/*
 * Declares accessors that split a URL into protocol, authority with or without port, port, paths,
 * file name and extension, query string and fragment. It also declares checks for HTTP and secure
 * schemes and a canonical string form.
 */
package com.lansadex.openkernel.http;

public interface IOKUrl
{

	public abstract String GetProtocol();

	public abstract String GetAuthority();

	public abstract String GetAuthorityWithoutPort();

	public abstract String GetProtocolAndAuthority();

	public abstract int GetPort();

	public abstract String GetUrlPath();

	public abstract String GetFullPath();

	public abstract String GetPath();

	public abstract String GetFileName();

	public abstract String GetFileExtension();

	public abstract String GetQueryString();

	public abstract String GetFragment();

	public abstract boolean IsHttpUrl();

	public abstract boolean IsSecure();

	public abstract boolean equals(Object obj);

	public abstract String toString();

	public abstract String GetCanonicalForm();
}
