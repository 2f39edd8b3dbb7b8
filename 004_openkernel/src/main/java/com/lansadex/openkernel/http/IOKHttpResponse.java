package com.lansadex.openkernel.http;

public interface IOKHttpResponse
{

	public int GetResponseCode();

	public IOKUrl GetUrl();

	public IOKHttpHeaders GetResponseHeaders();

	public IOKHttpInputStream GetResponseStream();

	public byte[] GetBodyAsBinary();

	public String GetBodyAsString();

	public void WriteBodyToFile(String s);

	public void SetAttachment(Object obj, Object obj1);

	public void SetAttachment(Object obj, Object obj1, int i);

	public Object GetAttachment(Object obj);

	public String GetCharset();
}
