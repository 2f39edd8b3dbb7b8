/*
 * Splits an absolute URL string into protocol, server, path, query and fragment, and derives port,
 * file name, extension and a canonical form from those parts. The constructor runs OKUriParser to
 * find the component offsets, then Normalize copies protocol and server into one builder, passes
 * each through OKUriComparator's escape-removal routine, checks the server with a backward
 * character scan and normalizes the path. The canonical form is built lazily from protocol,
 * authority with an explicit port and the normalized path, and is cached for equals and hashCode.
 * Static helpers resolve a relative reference against a base, canonicalize a bare path and pull
 * the host out of a raw URL string without building an object.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKUrl;

public class PTUrl extends PTOpenHttpBaseObject implements IOKUrl
{
    /**
     * Kinds of the most recently scanned character in IsServerValid, where the variable lc holds
     * them as the literal values 0 to 4.
     */
    private static class LastCharType
    {
        public static final int Other = 0;
        public static final int Digit = 1;
        public static final int Alpha = 2;
        public static final int Hyphen = 3;
        public static final int Period = 4;
    }

    /**
     * Scan states of IsServerValid, held there as literal values in the variable sec; the value 3
     * is handled by that switch's default branch.
     */
    private static class CurrentSection
    {
        public static final int NotStarted = 0;
        public static final int ServerDomainOrPort = 1;
        public static final int ServerOrDomain = 2;
        public static final int Server = 3;
    }

    private String m_strProtocol;
    private String m_strServer;
    private String m_strFragment;
    private String m_strPath;
    private String m_strFullPath;
    private String m_strQuery;
    protected String m_strUrl;
    /**
     * Null until the first GetCanonicalForm call, which stores the result here for reuse by equals
     * and hashCode.
     */
    protected String m_strCanonicalForm;
    /**
     * Holds the boundary offsets of each URL component within the original string; every Normalize
     * step reads its offsets from here.
     */
    OKUriParser m_parser;
    private static final String STR_HTTP = "http";
    private static final String STR_HTTPS = "https";
    private static final String STR_COLON = ":";
    private static final String STR_SLASH = "/";
    private static final String STR_QUESTIONMARK = "?";
    private static final String STR_POUND = "#";

    private PTUrl(PTOpenHttpService service)
    {
        super(service);
        m_strProtocol = null;
        m_strServer = null;
        m_strFragment = null;
        m_strPath = null;
        m_strFullPath = null;
        m_strQuery = null;
        m_strUrl = null;
        m_parser = null;
    }

    public PTUrl(PTOpenHttpService service, String strUrl)
        throws XPException
    {
        super(service, "OpenKernel.OpenHttp.Url");
        m_strProtocol = null;
        m_strServer = null;
        m_strFragment = null;
        m_strPath = null;
        m_strFullPath = null;
        m_strQuery = null;
        m_strUrl = null;
        m_parser = null;
        m_parser = new OKUriParser(strUrl);
        // The reference end must be found before Normalize reads the parser's scheme, authority,
        // path, query and fragment offsets.
        m_parser.FindURIReferenceEnd();
        Normalize(strUrl);
        // The raw string is stored only after normalization succeeds, so a URL that fails to parse
        // throws before any field is set from it.
        m_strUrl = strUrl;
    }

    public static PTUrl ResolveUrl(PTOpenHttpService service, String strBasePath, String strRelativePath)
        throws XPException
    {
        // Builder capacity: 128 with no base, else the base length; a relative part adds its
        // length and doubles the total, e.g. base 20 and relative 10 give (20+10)*2 = 60, and no
        // base with relative 5 gives (128+5)*2 = 266.
        int nSBLength = 128;
        if (strBasePath != null)
            nSBLength = strBasePath.length();
        if (strRelativePath != null)
        {
            nSBLength += strRelativePath.length();
            nSBLength *= 2;
        }
        XPStringBuilder strbResolvedUrl = new XPStringBuilder(nSBLength);
        boolean bSuccess = OKUriComparator.CombineURIs(strBasePath, strRelativePath, strbResolvedUrl);
        if (!bSuccess)
        {
            throw new XPException("Could not resolve URL with base path \"" + strBasePath + "\" and relative path \""
                    + strRelativePath + "\"");
        }
        String strResolvedUrl = strbResolvedUrl.ToString();
        // The combined string goes through the public constructor, so a result without a protocol
        // or with an invalid server still throws.
        return new PTUrl(service, strResolvedUrl);
    }

    public static String CanonicalizePath(String strPath)
    {
        // Null or all-whitespace input is returned unchanged; a failed canonicalization returns
        // null rather than throwing.
        if ((strPath == null) || (strPath.trim().length() == 0))
            return strPath;
        XPStringBuilder strResult = new XPStringBuilder(strPath.length() * 3 + 1);
        boolean bSuccess = OKUriComparator.CanonicalizeURIPath(strPath, strResult);
        if (!bSuccess)
            return null;
        else
            return strResult.toString();
    }

    public static String CanonicalizePathOKUrlMode(String strPath)
    {
        return CanonicalizePath(strPath);
    }

    public static String ParseAuthorityWithoutPort(String sUrl)
    {
        if (sUrl == null || sUrl.length() == 0)
            return null;
        // Assumes the first colon is followed by "://" and skips those three characters; at least
        // one character must follow them or null is returned.
        int nSchemeColon = XPStringUtility.IndexOf(sUrl, ":");
        if (nSchemeColon < 0 || sUrl.length() <= nSchemeColon + 3)
            return null;
        String sServer = null;
        int nPathStart = XPStringUtility.IndexOf(sUrl, "/", nSchemeColon + 3);
        if (nPathStart < 0)
        {
            int nQueryStart = XPStringUtility.IndexOf(sUrl, "?", nSchemeColon + 3);
            int nFragmentStart = XPStringUtility.IndexOf(sUrl, "#", nSchemeColon + 3);
            if (nQueryStart < 0 && nFragmentStart < 0)
                sServer = XPStringUtility.Substring(sUrl, nSchemeColon + 3);
            else
            {
                if (nQueryStart >= 0 && nFragmentStart >= 0 && nQueryStart < nFragmentStart || nFragmentStart < 0)
                    nPathStart = nQueryStart;
                else
                    nPathStart = nFragmentStart;
                sServer = XPStringUtility.Substring(sUrl, nSchemeColon + 3, nPathStart);
            }
        } else
        {
            sServer = XPStringUtility.Substring(sUrl, nSchemeColon + 3, nPathStart);
        }
        sServer = XPStringUtility.ToLowerCase(sServer);
        int nPortColon = XPStringUtility.IndexOf(sServer, ":");
        if (nPortColon < 0)
            return sServer;
        sServer = XPStringUtility.Substring(sServer, 0, nPortColon);
        return sServer;
    }

    public String GetCanonicalForm()
    {
        if (m_strCanonicalForm != null)
            return m_strCanonicalForm;
        int nStrLen = m_strUrl.length();
        XPStringBuilder strbCanonicalUrl = new XPStringBuilder(nStrLen * 3 + 1);
        strbCanonicalUrl.Append(GetProtocolAndAuthority());
        strbCanonicalUrl.Append(GetUrlPath());
        m_strCanonicalForm = strbCanonicalUrl.ToString();
        Logger.Debug("OKUrl::GetCanonicalForm returning {0} (URL is {1}).", m_strCanonicalForm, m_strUrl);
        return m_strCanonicalForm;
    }

    /**
     * Returns the text after the last period of the file name, e.g. "a.tar.gz" gives "gz"; a name
     * without a period, or an empty name, gives "".
     */
    public String GetFileExtension()
    {
        String strFileName = GetFileName();
        int nPeriodPos = XPStringUtility.LastIndexOf(strFileName, ".");
        if (nPeriodPos < 0)
            return "";
        String strExtension = XPStringUtility.Substring(strFileName, nPeriodPos + 1);
        return strExtension;
    }

    /**
     * Returns the text after the last slash of the path without query and fragment, or "" when
     * that path contains no slash.
     */
    public String GetFileName()
    {
        String strFullPath = GetFullPath();
        int nSlashPos = XPStringUtility.LastIndexOf(strFullPath, "/");
        if (nSlashPos < 0)
            return "";
        String strFileName = XPStringUtility.Substring(strFullPath, nSlashPos + 1);
        return strFileName;
    }

    public String GetFragment()
    {
        return m_strFragment;
    }

    /**
     * The stored path still carries any query and fragment, so this cuts at the earlier of '?' and
     * '#', e.g. "/a/b?x#y" gives "/a/b"; with neither present both offsets are -1 and the whole
     * path is returned.
     */
    public String GetFullPath()
    {
        int nQueryOffset = XPStringUtility.IndexOf(m_strPath, '?');
        int nFragmentOffset = XPStringUtility.IndexOf(m_strPath, '#');
        int nOffset;
        if (nQueryOffset < 0 && nFragmentOffset >= 0)
            nOffset = nFragmentOffset;
        else
        if (nQueryOffset >= 0 && nFragmentOffset < 0)
            nOffset = nQueryOffset;
        else
            nOffset = nQueryOffset >= nFragmentOffset ? nFragmentOffset : nQueryOffset;
        if (nOffset < 0)
            return m_strPath;
        else
            return XPStringUtility.Substring(m_strPath, 0, nOffset);
    }

    /**
     * Returns the directory part up to and including the last slash, e.g. "/a/b.html" gives "/a/"
     * and "/x" gives "/"; a path whose last slash follows another slash, such as "/a//b", is
     * returned unchanged.
     */
    public String GetPath()
    {
        String strResultPath = GetFullPath();
        int nPos = XPStringUtility.LastIndexOf(strResultPath, "/");
        if (0 == nPos)
            return "/";
        if (-1 != nPos && '/' != XPStringUtility.CharAt(strResultPath, nPos - 1))
            strResultPath = XPStringUtility.Substring(strResultPath, 0, nPos + 1);
        return strResultPath;
    }

    public int GetPort()
    {
        // The last colon separates the port; with none, http maps to 80, https to 443 and any
        // other protocol throws XPException, while empty text after the colon gives 80.
        int nColonPos = XPStringUtility.LastIndexOf(m_strServer, ":");
        if (nColonPos < 0)
        {
            String strProtocol = GetProtocol();
            if (XPStringUtility.EqualsIgnoreCase(strProtocol, "http"))
                return 80;
            if (XPStringUtility.EqualsIgnoreCase(strProtocol, "https"))
                return 443;
            throw new XPException("Default port not known for protocol " + strProtocol);
        }
        String strPort = XPStringUtility.Substring(m_strServer, nColonPos + 1);
        if (strPort == null || strPort.trim().equals(""))
            return 80;
        else
            return XPConvert.ToInteger(strPort);
    }

    public String GetProtocol()
    {
        return m_strProtocol;
    }

    public String GetQueryString()
    {
        return m_strQuery;
    }

    /**
     * Always includes the port, even when the URL string had none, e.g. "h:443" for an https URL
     * with host "h".
     */
    public String GetAuthority()
    {
        return GetAuthorityWithoutPort() + ":" + GetPort();
    }

    public String GetAuthorityWithoutPort()
    {
        int nColonPos = XPStringUtility.LastIndexOf(m_strServer, ":");
        if (nColonPos < 0)
            return m_strServer;
        String strServer = XPStringUtility.Substring(m_strServer, 0, nColonPos);
        return strServer;
    }

    public String GetProtocolAndAuthority()
    {
        return GetProtocol() + "://" + GetAuthority();
    }

    public String GetUrlPath()
    {
        return m_strPath;
    }

    public boolean IsHttpUrl()
    {
        String strProtocol = GetProtocol();
        return XPStringUtility.EqualsIgnoreCase(strProtocol, "http") || XPStringUtility.EqualsIgnoreCase(strProtocol, "https");
    }

    public boolean IsSecure()
    {
        String strProtocol = GetProtocol();
        return XPStringUtility.EqualsIgnoreCase(strProtocol, "https");
    }

    /**
     * Two PTUrl objects are equal when their canonical forms match; a different PTUrl that does
     * not match falls through to super.equals, and a String argument is canonicalized with
     * OKUriComparator.CanonicalizeURI and compared against this canonical form.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (obj.getClass().equals(getClass()))
        {
            String strCanonicalFormOfThis = GetCanonicalForm();
            PTUrl urlParam = (PTUrl)obj;
            String strCanonicalFormOfParam = urlParam.GetCanonicalForm();
            if (strCanonicalFormOfThis.equals(strCanonicalFormOfParam))
                return true;
        }
        if (obj instanceof String)
        {
            String strCanonicalFormOfThis = GetCanonicalForm();
            String strParam = (String)obj;
            int nStrLen = strParam.length();
            XPStringBuilder strbCanonicalUrl = new XPStringBuilder(nStrLen * 3 + 1);
            OKUriComparator.CanonicalizeURI(strParam, strbCanonicalUrl);
            String strCanonicalFormOfParam = strbCanonicalUrl.toString();
            if (XPStringUtility.Compare(strCanonicalFormOfThis, strCanonicalFormOfParam) == 0)
                return true;
            else
                return false;
        } else
        {
            return super.equals(obj);
        }
    }

    /**
     * Uses the same canonical form as equals, so two PTUrl objects that compare equal hash alike;
     * the first call computes and caches that form.
     */
    public int hashCode()
    {
        if (m_strCanonicalForm != null)
            return m_strCanonicalForm.hashCode();
        String strCanonicalForm = GetCanonicalForm();
        return strCanonicalForm.hashCode();
    }

    /**
     * Returns the URL exactly as passed in, not its normalized or canonical form.
     */
    public String toString()
    {
        return m_strUrl;
    }

    /**
     * Protocol and server are appended to one builder and then sliced by their lengths, e.g.
     * protocol length 4 and server length 11 give Substring(0, 4) and Substring(4, 15).
     */
    private void Normalize(String strUrl)
    {
        m_strProtocol = null;
        m_strServer = null;
        m_strPath = null;
        XPStringBuilder strbNormalizedUrl = new XPStringBuilder(strUrl.length());
        int nProtocolLen = NormalizeProtocol(strUrl, strbNormalizedUrl);
        int nServerLen = NormalizeServer(strUrl, strbNormalizedUrl);
        m_strProtocol = strbNormalizedUrl.Substring(0, nProtocolLen);
        m_strServer = strbNormalizedUrl.Substring(nProtocolLen, nServerLen + nProtocolLen);
        Logger.Debug("OKUrl::Normalize() extracted protocol ({0}) from URL \"{1}\".", m_strProtocol, strUrl);
        Logger.Debug("OKUrl::Normalize() extracted server ({0}) from URL \"{1}\".", m_strServer, strUrl);
        NormalizePath(strUrl);
    }

    /**
     * Throws when the parser found no scheme; the returned builder length equals the protocol
     * length only because Normalize passes a fresh empty builder.
     */
    private int NormalizeProtocol(String strUrl, XPStringBuilder strbNormalizedUrl)
    {
        int nProtocolStart = m_parser.getSchemeStart();
        if (nProtocolStart == -1)
        {
            Logger.Error("OKUrl::NormalizeProtocol() : No protocol was found for url \"{0}\".", strUrl);
            throw new XPException(strUrl + " is not a valid URL; does not contain a protocol (e.g. http or https).");
        }
        int nProtocolEnd = m_parser.getSchemeEnd();
        int nProtocolLen = nProtocolEnd - nProtocolStart;
        strbNormalizedUrl.Append(strUrl, nProtocolStart, nProtocolLen);
        OKUriComparator.RemoveEscapeSequencesLowerCase(strbNormalizedUrl);
        return strbNormalizedUrl.GetLength();
    }

    private int NormalizeServer(String strUrl, XPStringBuilder strbNormalizedUrl)
    {
        int nAuthStart = m_parser.getAuthStart();
        if (nAuthStart == -1)
        {
            Logger.Error("OKUrl::NormalizeServer() : Invalid characters in server part of URL \"{0}\".", strUrl);
            throw new XPException(strUrl + " is not a valid URL; containts invalid characters in the server portion.");
        }
        int nAuthEnd = m_parser.getAuthEnd();
        int nAuthLen = nAuthEnd - nAuthStart;
        int nInitialNormalizedUrlLen = strbNormalizedUrl.GetLength();
        strbNormalizedUrl.Append(strUrl, nAuthStart, nAuthLen);
        // A trailing colon with no port is dropped, so "host:" is stored as "host" and GetPort
        // falls back to the protocol default.
        if (strbNormalizedUrl.CharAt(strbNormalizedUrl.GetLength() - 1) == ':')
            strbNormalizedUrl.RemoveCharAt(strbNormalizedUrl.GetLength() - 1);
        // Escape removal starts at the server offset, leaving the already processed protocol text
        // before it untouched.
        OKUriComparator.RemoveEscapeSequencesLowerCase(strbNormalizedUrl, nInitialNormalizedUrlLen);
        int nFinalNormalizedUrlLen = strbNormalizedUrl.GetLength();
        if (!IsServerValid(strbNormalizedUrl, nInitialNormalizedUrlLen, nFinalNormalizedUrlLen))
        {
            Logger.Error("OKUrl::NormalizeServer() : Invalid characters in server part of URL \"{0}\".", strUrl);
            throw new XPException(strUrl + " is not a valid URL; containts invalid characters in the server portion.");
        } else
        {
            // Returns the server length after escape removal, which Normalize adds to the protocol
            // length to slice the server out of the shared builder.
            return nFinalNormalizedUrlLen - nInitialNormalizedUrlLen;
        }
    }

    private void NormalizePath(String strUrl)
    {
        String strPath;
        int nPathStart = m_parser.getPathStart();
        int nPathEnd = m_parser.getPathEnd();
        if (nPathStart == -1 || nPathStart == nPathEnd)
        {
            int nQueryStartInner = m_parser.getQueryStart();
            int nFragmentStartInner = m_parser.getFragStart();
            if (nQueryStartInner < 0 && nFragmentStartInner < 0)
                strPath = "/";
            else
            {
                if (nQueryStartInner >= 0 && nFragmentStartInner >= 0 && nQueryStartInner < nFragmentStartInner
                        || nFragmentStartInner < 0)
                    nPathStart = nQueryStartInner;
                else
                    nPathStart = nFragmentStartInner;
                strPath = "/" + XPStringUtility.Substring(strUrl, nPathStart);
            }
        } else
        {
            // Takes everything from the path start to the end of the URL, so query and fragment
            // stay in the stored path, which is why GetFullPath cuts them off again.
            strPath = XPStringUtility.Substring(strUrl, m_parser.getPathStart());
        }
        int nQueryStart = m_parser.getQueryStart();
        int nQueryEnd = m_parser.getQueryEnd();
        // A missing query or fragment is stored as "" rather than null, so GetQueryString and
        // GetFragment never return null after construction.
        if (nQueryStart == -1)
            m_strQuery = "";
        else
            m_strQuery = XPStringUtility.Substring(strUrl, nQueryStart, nQueryEnd);
        Logger.Debug("OKUrl::NormalizePath:  Query {0} extracted from \"{1}\".", m_strQuery, strUrl);
        int nFragStart = m_parser.getFragStart();
        int nFragEnd = m_parser.getFragEnd();
        if (nFragStart == -1)
            m_strFragment = "";
        else
            m_strFragment = XPStringUtility.Substring(strUrl, nFragStart, nFragEnd);
        Logger.Debug("OKUrl::NormalizePath:  Fragment {0} extracted from \"{1}\".", m_strFragment, strUrl);
        XPStringBuilder strFinalPath = new XPStringBuilder(2 * strPath.length());
        OKUriComparator.NormalizeURIPath(strPath, strFinalPath);
        m_strPath = strFinalPath.ToString();
        Logger.Debug("OKUrl::Normalize:  Path {0} extracted from \"{1}\".", m_strPath, strUrl);
    }

    /**
     * Scans the server part backwards (port, then domain, then host) and checks
     * that it consists only of valid characters in valid positions.
     */
    private boolean IsServerValid(XPStringBuilder strbNormalizedUrl, int nServerStart, int nServerEnd)
    {
        // lc holds the kind of the last scanned character (1 digit, 2 letter or digit, 3 hyphen, 4
        // period, 0 after a port colon) and sec the scan state (0 start, 1 trailing digits, 2 host
        // label, 3 further labels).
        int lc = 0;
        int sec = 0;
        boolean bSeenAlpha = false;
        boolean bSeenPeriod = false;
        // Scans from the right end, so "before" in these checks means the character to the right
        // in the text; an empty range skips the loop and returns true.
        for (int i = nServerEnd - 1; i >= nServerStart; i--)
        {
            char ch = strbNormalizedUrl.CharAt(i);
            invalid:
            switch (sec)
            {
            // Handles state 3; a hyphen directly left of a period fails, e.g. "a-.com" is rejected
            // when '-' is reached after '.'.
            default:
                if (OKUriComparator.isAlpha(ch) || OKUriComparator.isDigit(ch))
                {
                    lc = 2;
                    continue;
                }
                if (ch == '-')
                {
                    if (lc == 4)
                        break invalid;
                    lc = 3;
                    continue;
                }
                if (ch == '.')
                    if (lc == 3)
                        break invalid;
                    else
                        return true;
                break invalid;

            // The rightmost character must be a letter (host label) or a digit (a port or a
            // numeric label); anything else fails at once.
            case 0:
                if (OKUriComparator.isAlpha(ch))
                {
                    sec = 2;
                    lc = 2;
                    bSeenAlpha = true;
                    continue;
                }
                if (OKUriComparator.isDigit(ch))
                {
                    sec = 1;
                    lc = 1;
                    continue;
                }
                return false;

            case 1:
                if (OKUriComparator.isAlpha(ch))
                {
                    sec = 2;
                    lc = 2;
                    bSeenAlpha = true;
                    continue;
                }
                if (OKUriComparator.isDigit(ch))
                {
                    lc = 1;
                    continue;
                }
                if (ch == '.')
                {
                    lc = 4;
                    sec = 3;
                    bSeenPeriod = true;
                    continue;
                }
                // A colon is accepted only after a run of digits, so those digits are taken as the
                // port and scanning moves on to the host in state 2; "a.com:x" fails because the
                // colon is reached in state 2.
                if (ch == ':')
                {
                    lc = 0;
                    sec = 2;
                    if (bSeenAlpha)
                        return false;
                    continue;
                }
                if (ch == '-')
                {
                    lc = 3;
                    sec = 2;
                    continue;
                }
                return false;

            case 2:
                if (OKUriComparator.isAlpha(ch) || OKUriComparator.isDigit(ch))
                {
                    lc = 2;
                    continue;
                }
                if (ch == '.')
                {
                    lc = 4;
                    sec = 3;
                    bSeenPeriod = true;
                    continue;
                }
                if (ch == '-')
                {
                    // A hyphen directly left of a period or a port colon fails.
                    if (lc == 4 || lc == 0)
                        break invalid;
                    lc = 3;
                    sec = 3;
                    continue;
                }
                return false;
            }
            // Reached through break invalid, which leaves the switch for any character that is not
            // allowed in the current state.
            return false;
        }

        // A leftmost hyphen fails, e.g. "-a" ends with lc = 3 and returns false.
        if (lc == 3)
            return false;
        else
            return true;
    }
}
