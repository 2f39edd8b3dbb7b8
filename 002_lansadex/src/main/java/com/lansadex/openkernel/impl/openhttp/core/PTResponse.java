package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.io.XPFileOutputStream;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.http.IOKHttpInputStream;
import com.lansadex.openkernel.http.IOKHttpResponse;
import com.lansadex.openkernel.http.IOKUrl;

/**
 * An <code>HttpResponse</code> object represents the result of an HTTP
 * request.
 */
public class PTResponse extends PTOpenHttpBaseObject implements IOKHttpResponse
{
    private IOKHttpHeaders m_headers;
    private String m_rawheaders;
    private byte[] m_arrBody;
    private IOKUrl m_url;
    private XPHashtable m_attachments;
    private IOKHttpInputStream m_stream;

    public PTResponse(PTOpenHttpService service, IOKHttpHeaders headers, String rawheaders, byte[] arrBody, IOKUrl url,
            IOKHttpInputStream stream)
    {
        super(service);
        m_headers = null;
        m_rawheaders = null;
        m_arrBody = null;
        m_url = null;
        m_attachments = null;
        m_stream = null;
        m_headers = headers;
        m_rawheaders = rawheaders;
        m_stream = stream;
        m_arrBody = arrBody == null ? new byte[0] : arrBody;
        m_url = url;
        m_attachments = new XPHashtable();
    }

    /**
     * Get the HTTP response code for this response.
     * 
     * @return The HTTP response code for this response.
     */
    public int GetResponseCode()
    {
        return m_headers.GetStatusCode();
    }

    /**
     * Get the final URL for this response.
     * 
     * @return The final URL.
     */
    public IOKUrl GetUrl()
    {
        return m_url;
    }

    /**
     * Get all the response headers for this response. The response headers are
     * represented by a <code>IOKHttpHeaders</code> object.
     * 
     * @return The response headers, as a <code>IOKHttpHeaders</code> object.
     */
    public IOKHttpHeaders GetResponseHeaders()
    {
        return m_headers;
    }

    public String GetRawResponseHeaders()
    {
        return m_rawheaders;
    }

    /**
     * Get the response body as an IOKHttpInputStream. This is useful to stream
     * the large binary data.
     * 
     * @return The response body, as an IOKHttpInputStream
     */
    public IOKHttpInputStream GetResponseStream()
    {
        return m_stream;
    }

    /**
     * Get the response content as an array of bytes. This is useful for working
     * with binary data, particularly images. In most cases you probably want to
     * call <code>GetBodyAsString()</code>, unless you expect to be returned
     * binary data.
     * 
     * @return The response body, as a byte array.
     */
    public byte[] GetBodyAsBinary()
    {
        return m_arrBody;
    }

    /**
     * Get the response content in string form. The string will be empty if the
     * body is empty.
     * 
     * @return The response content, as a string.
     */
    public String GetBodyAsString()
    {
        if (m_arrBody.length < 1)
            return "";
        String strBody = XPEncoding.GetString(m_arrBody, GetCharset());
        return strBody;
    }

    /**
     * Writes the response body to the given file.
     * 
     * @param strFileName
     *            the file to write to
     */
    public void WriteBodyToFile(String strFileName)
    {
        XPFileOutputStream stream = new XPFileOutputStream(strFileName);
        stream.Write(m_arrBody);
        stream.Flush();
        stream.Close();
    }

    /**
     * Attach an additional object to the response. The library will ignore this
     * object and will not understand it's meaning or content. It must be
     * understood by all the filters in the filter chain.
     * 
     * @param key
     *            the attachment identifier
     * @param attachment
     *            a user specified attachment.
     */
    public void SetAttachment(Object key, Object attachment)
    {
        m_attachments.PutElement(key, attachment);
    }

    /**
     * Attach an additional object to the response. The library will ignore this
     * object and will not understand it's meaning or content. It must be
     * understood by all the filters in the filter chain.
     * 
     * @param key
     *            the attachment identifier
     * @param attachment
     *            the specified attachment.
     * @param iSize
     *            the size of the attachment in bytes (not used)
     */
    public void SetAttachment(Object key, Object attachment, int iSize)
    {
        m_attachments.PutElement(key, attachment);
    }

    /**
     * Gets an attachment. The library will ignore this. See setAttachment for
     * details.
     * 
     * @param key
     *            the attachment identifier
     * @return the attachment, or <Code>null</Code> if none is stored under the
     *         key.
     */
    public Object GetAttachment(Object key)
    {
        return m_attachments.GetElement(key);
    }

    /**
     * Returns the charset given with the Content-Type of this response. If none
     * is given, it is taken from the body's byte order mark or, for HTML, from
     * the meta tag.
     * 
     * @return the character set used in the body, if one is not found this is
     *         Windows-1252
     */
    public String GetCharset()
    {
        String strCharset = m_headers.GetHeaderAttribute("Content-type", "charset");
        String strMimeType = m_headers.GetMimeType();
        boolean bIsHTML = null != strMimeType
                && XPStringUtility.IndexOf(XPStringUtility.ToLowerCase(strMimeType), "text/html") != -1;
        if (null == strCharset || strCharset.length() < 1)
        {
            strCharset = GetParentService().GetCharsetConverter().CheckBOM(m_arrBody);
            if (strCharset == null || strCharset.length() < 1)
                if (bIsHTML)
                {
                    strCharset = GetParentService().GetCharsetConverter()
                            .GetCharsetFromMetaTag(m_arrBody, false);
                }
        }
        int iSemicolonIndex = -1;
        if (strCharset != null)
        {
            iSemicolonIndex = XPStringUtility.IndexOf(strCharset, ';');
            if (iSemicolonIndex > -1)
                strCharset = XPStringUtility.Substring(strCharset, 0, iSemicolonIndex);
            strCharset = XPStringUtility.Trim(strCharset);
        }
        if (strCharset == null || strCharset.length() < 1)
            strCharset = "Windows-1252";
        return strCharset;
    }

    /**
     * Gets the response size in bytes including the headers
     * @return response size
     */
    public long GetResponseSizeInBytes()
    {
        return m_arrBody.length + m_headers.ToByteArray().length;
    }

}
