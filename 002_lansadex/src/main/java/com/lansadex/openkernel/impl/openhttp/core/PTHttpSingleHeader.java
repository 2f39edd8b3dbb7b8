package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPHashtable;

/**
 * This is an HTTP header (like "Content-Length: 40") and a hashtable of parsed specific information.
 *
 */
public class PTHttpSingleHeader {

    private String m_strName = null;

    private String m_strValue = null;

    private XPHashtable m_htParsedHeader = null;

    // if true, this header has to go over on "HTTP redirects" instead of disappearing
    private boolean m_bPreserveOnRedirects = false;

    PTHttpSingleHeader(PTOpenHttpService service, String strName, String strValue, XPHashtable htAttributes, boolean bPreserveOnRedirects)
    {
        m_strName = strName;
        m_strValue = strValue;
        m_htParsedHeader = htAttributes;
        m_bPreserveOnRedirects = bPreserveOnRedirects;
    }

    String Name()
    {
        return m_strName;
    }

    String Value()
    {
        return m_strValue;
    }

    XPHashtable ParsedAttributes()
    {
        return m_htParsedHeader;
    }

    boolean PreserveOnRedirects()
    {
        return m_bPreserveOnRedirects;
    }

}
