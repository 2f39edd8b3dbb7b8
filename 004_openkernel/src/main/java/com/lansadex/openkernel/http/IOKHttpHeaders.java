/*
 * Declares one header block that can serve a request or a response. The start-line parts (method,
 * path, protocol version, status code and text) sit beside named headers, their attributes and
 * cookies. RequestHeaders reports which of the two kinds the block is. Most mutators return a
 * boolean instead of throwing.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPCalendar;
import com.lansadex.openfoundation.util.XPDateTime;

public interface IOKHttpHeaders
{

    public boolean RequestHeaders();

    public boolean SetHeader(java.lang.String strName, java.lang.String strValue);

    /**
     * The third argument says whether the header is kept when the request follows a redirect. The
     * two-argument form leaves that choice to the implementation.
     */
    public boolean SetHeader(java.lang.String strName, java.lang.String strValue, boolean bPreserveOnRedirects);

    /**
     * Takes the name and the value together in one raw string instead of as two arguments.
     */
    public boolean SetRawHeader(java.lang.String strRawHeaderNameAndValue);

    
    public String GetHeader(String name);

    public String GetHeaderAttribute(String name, String attribute);

    public XPCalendar GetHeaderAsCalendar(String name);

    public XPDateTime GetHeaderAsDate(String name);

    public boolean RemoveHeader(String name);

    public boolean SetMethod(String method);

    public boolean SetPath(String path);

    public boolean SetProtocolVersion(String protocolVersion);

    /**
     * The status code can be set from text or from an int, but GetStatusCode always returns an
     * int.
     */
    public boolean SetStatusCode(String statusCode);

    public boolean SetStatusCode(int statusCode);

    public boolean SetStatusString(String statusString);

    public String GetMethod();

    public String GetPath();

    public String GetProtocolVersion();

    public int GetStatusCode();

    public String GetStatusString();
    
    public boolean IsChunked();

    public int GetContentLength();

    public byte[] ToByteArray();

    public java.lang.String TOString();

    public IXPEnumerator GetHeaderNames();

    /**
     * Enumerates the attributes inside a single named header as name/value pairs.
     */
    public IXPDictionaryEnumerator GetAttributeNames(String strName);

    public boolean SetURL(IOKUrl url);

    public String GetMimeType();

    public IXPEnumerator GetCookies();

    public boolean SetCookie(IOKHttpCookie cookie);

    public int SetCookies(IOKHttpCookie cookies[]);

    public boolean ClearCookies();
}
