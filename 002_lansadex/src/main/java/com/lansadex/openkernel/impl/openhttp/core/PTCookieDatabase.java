/*
 * Stores the session's cookies in named segments, each a table keyed by lower-cased domain, path
 * and name, and selects those to send for a URL through PTCookie.Matches. Table updates and
 * lookups take the object's lock. After each SetCookie the registered callback, if any, is told of
 * the change outside the lock; the preferred-host segment is reported as a preferred-host change
 * instead of as a cookie.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKHttpCookie;
import com.lansadex.openkernel.http.IOKSessionStateNotification;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKIPAddress;

/**
 * The cookies of a session, kept in segments (cookie jars). Segment "" is the global jar.
 * Each segment maps domain, path and name to a cookie.
 */
public class PTCookieDatabase extends PTOpenHttpBaseObject
{
    /**
     * Cookies in this segment carry preferred hosts: the cookie name is passed on as the key, and
     * the value holds two parts joined by "_", Base64 address bytes and an integer, which
     * SetCookie turns into an OKIPAddress.
     */
    private static final String PREFERRED_HOST_SEGMENT = "com.lansadex.openkernel.openhttp.impl.preferedhostsegment";

    /**
     * Segment name to an XPHashtable of GetKey key to cookie; a segment's table is created on its
     * first SetCookie and stays even when emptied.
     */
    private XPHashtable m_htSegments = new XPHashtable();
    private IOKSessionStateNotification m_callback = null;

    public PTCookieDatabase(PTOpenHttpService service)
    {
        super(service, PTOpenHttpBaseObject.COMPONENT_NAME_HTTP_COOKIES);
    }

    public void SetCallback(IOKSessionStateNotification callback)
    {
        m_callback = callback;
    }

    /**
     * Stores the cookie in the segment, replacing one of the same domain, path and name;
     * an expired cookie removes that one instead.
     */
    public void SetCookie(String strSegment, IOKHttpCookie cookie)
    {
        // Only the table update holds the lock; the callback below runs after release, so other
        // threads are not blocked while it runs.
        synchronized (this)
        {
            XPHashtable htCookies = (XPHashtable) m_htSegments.GetElement(strSegment);
            if (null == htCookies)
            {
                htCookies = new XPHashtable();
                m_htSegments.PutElement(strSegment, htCookies);
            }
            String strKey = GetKey(cookie.Domain(), cookie.Path(), cookie.Name());
            // An expired cookie deletes a stored one with the same key and is not stored itself;
            // the callback is still notified.
            if (cookie.Expired())
            {
                htCookies.RemoveElement(strKey);
            }
            else
            {
                htCookies.PutElement(strKey, cookie);
            }
        }
        if (null == m_callback)
        {
            return;
        }
        // The preferred-host segment goes to OnPreferedHostChange; every other segment, the global
        // "" included, goes to OnSetCookie.
        if (PREFERRED_HOST_SEGMENT.equals(strSegment))
        {
            String[] arrIP = cookie.Value().split("_");
            m_callback.OnPreferedHostChange(cookie.Name(), new OKIPAddress(XPBase64Coder.Decode(arrIP[0]), XPConvert.ToInteger(arrIP[1])));
        }
        else
        {
            m_callback.OnSetCookie(strSegment, cookie);
        }
    }

    /**
     * @return the cookies of the segment that are to be sent to the URL
     */
    public synchronized PTCookie[] GetCookies(String strSegment, IOKUrl url)
    {
        XPArrayList listCookies = new XPArrayList();
        XPHashtable htCookies = (XPHashtable) m_htSegments.GetElement(strSegment);
        if (null != htCookies)
        {
            // Each stored cookie is tested against the URL for domain, path prefix, secure flag
            // and expiry.
            IXPEnumerator it = htCookies.GetElements();
            while (it.MoveNext())
            {
                PTCookie cookie = (PTCookie) it.GetCurrent();
                if (cookie.Matches(url))
                {
                    listCookies.Add(cookie);
                }
            }
        }
        // Empty when the segment is unknown or nothing matches; order follows the table's
        // enumeration.
        return (PTCookie[]) listCookies.ToArray(new PTCookie[listCookies.GetSize()]);
    }

    /**
     * @return the segments, each a table of its cookies
     */
    public XPHashtable GetCookies()
    {
        // Hands out the table this object holds itself, without taking the lock.
        return m_htSegments;
    }

    public synchronized PTCookie GetCookie(String strSegment, String strDomain, String strPath, String strName)
    {
        XPHashtable htCookies = (XPHashtable) m_htSegments.GetElement(strSegment);
        // Null when either the segment or the cookie is absent.
        return (null == htCookies) ? null : (PTCookie) htCookies.GetElement(GetKey(strDomain, strPath, strName));
    }

    private static String GetKey(String strDomain, String strPath, String strName)
    {
        // Only the domain is lower-cased: "Example.COM", "/", "sid" and "example.com", "/", "sid"
        // share the key "example.com;/;sid", while a path or name differing in case makes a
        // separate entry.
        return XPStringUtility.ToLowerCase(strDomain) + ";" + strPath + ";" + strName;
    }
}
