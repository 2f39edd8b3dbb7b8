/*
 * Declares read access to a finished response: status code, URL and headers, and the body as a
 * stream, a byte array, a string or a file. It also holds keyed attachments.
 */
package com.lansadex.openkernel.http;

public interface IOKHttpResponse
{

	public int GetResponseCode();

	public IOKUrl GetUrl();

	public IOKHttpHeaders GetResponseHeaders();

	public IOKHttpInputStream GetResponseStream();

	public byte[] GetBodyAsBinary();

	public String GetBodyAsString();

	public void WriteBodyToFile(String strFileName);

	public void SetAttachment(Object key, Object attachment);

	/**
	 * This overload adds an int size alongside the attachment, which the two-argument form does
	 * not take.
	 */
	public void SetAttachment(Object key, Object attachment, int iSize);

	public Object GetAttachment(Object key);

	public String GetCharset();
}
