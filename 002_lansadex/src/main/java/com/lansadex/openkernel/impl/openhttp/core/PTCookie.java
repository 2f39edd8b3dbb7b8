package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.internationalization.XPTimeZone;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKHttpCookie;
import com.lansadex.openkernel.http.IOKUrl;

public class PTCookie extends PTOpenHttpBaseObject implements IOKHttpCookie
{
    private String m_strName;
    private String m_strValue;
    private String m_strDomain;
    private String m_strPath;
    private XPDateTime m_dtExpire;  // null: the cookie lasts for the session
    private boolean m_bSecure;

    /**
     * A cookie set by a response from the given URL: its domain is the host of the URL, its path the path of the URL.
     */
    public PTCookie(PTOpenHttpService service, String strName, String strValue, IOKUrl url)
    {
        this(service, strName, strValue, url.GetAuthorityWithoutPort(), url.GetPath(), null, false);
    }

    public PTCookie(PTOpenHttpService service, String strName, String strValue, String strDomain, String strPath, XPDateTime dtExpire, boolean bSecure)
    {
        super(service, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_COOKIES);
        m_strName = strName;
        m_strValue = strValue;
        m_strDomain = strDomain;
        m_strPath = strPath;
        m_dtExpire = dtExpire;
        m_bSecure = bSecure;
    }

    public String Name() { return m_strName; }
    public void Name(String strName) { m_strName = strName; }
    public String Value() { return m_strValue; }
    public void Value(String strValue) { m_strValue = strValue; }
    public boolean Secure() { return m_bSecure; }
    public void Secure(boolean bSecure) { m_bSecure = bSecure; }
    public XPDateTime DateExpire() { return m_dtExpire; }
    public void DateExpire(XPDateTime dtExpire) { m_dtExpire = dtExpire; }
    public String Path() { return m_strPath; }
    public void Path(String strPath) { m_strPath = strPath; }
    public String Domain() { return m_strDomain; }
    public void Domain(String strDomain) { m_strDomain = strDomain; }

    public boolean Expired()
    {
        return null != m_dtExpire && m_dtExpire.Before(new XPDateTime());
    }

    /**
     * A cookie with a longer path, or with the same path and a longer domain, is more specific.
     */
    public boolean MoreSpecificThan(IOKHttpCookie cookie)
    {
        int iPathDiff = m_strPath.length() - cookie.Path().length();
        return iPathDiff > 0 || (iPathDiff == 0 && m_strDomain.length() > cookie.Domain().length());
    }

    /**
     * @return true if the host of the URL lies in the domain of this cookie
     */
    public boolean IsAcceptableFrom(IOKUrl url)
    {
        String strHost = PTHttpUtils.GetEffectiveHostName(url.GetAuthorityWithoutPort());
        return XPStringUtility.EndsWith(strHost, PTHttpUtils.GetEffectiveHostName(m_strDomain));
    }

    /**
     * @return true if this cookie is to be sent with a request to the URL
     */
    public boolean Matches(IOKUrl url)
    {
        return IsAcceptableFrom(url) && XPStringUtility.StartsWith(url.GetFullPath(), m_strPath)
                && (!m_bSecure || url.IsSecure()) && !Expired();
    }

    /**
     * @return the cookie as in a Set-Cookie header
     */
    public String TOString()
    {
        XPStringBuilder sb = new XPStringBuilder();
        sb.Append(m_strName).Append("=").Append(m_strValue);
        sb.Append("; domain=").Append(m_strDomain).Append("; path=").Append(m_strPath);
        if (null != m_dtExpire)
        {
            XPDateFormat format = XPDateFormat.GetDateTimeInstance(1, 1, new XPLocale("en"), XPTimeZone.GetTimeZone("GMT"));
            format.ApplyPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'");
            sb.Append("; expires=").Append(format.Format(m_dtExpire));
        }
        if (m_bSecure)
        {
            sb.Append("; secure");
        }
        return sb.ToString();
    }
}
