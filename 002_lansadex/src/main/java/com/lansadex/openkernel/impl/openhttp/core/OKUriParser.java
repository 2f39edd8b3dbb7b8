package com.lansadex.openkernel.impl.openhttp.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a URI reference into scheme, authority, path, query and fragment
 * (RFC 3986, appendix B). The getters return offsets into the string, or -1
 * for a part that is absent. The scheme excludes the ':', the authority the "//";
 * the query starts at its '?' and the fragment at its '#'.
 */
public class OKUriParser
{
    private static final Pattern URI_REFERENCE = Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?[^#]*)?(#.*)?");

    private String m_strUri;
    private Matcher m_matcher = null;

    public OKUriParser(String strUri)
    {
        m_strUri = strUri;
    }

    /**
     * Parses the URI reference.
     * @return the offset where the URI reference ends
     */
    public int FindURIReferenceEnd()
    {
        m_matcher = URI_REFERENCE.matcher(m_strUri);
        m_matcher.lookingAt();
        return m_matcher.end();
    }

    public int getSchemeStart() { return m_matcher.start(2); }
    public int getSchemeEnd() { return m_matcher.end(2); }
    public int getAuthStart() { return m_matcher.start(4); }
    public int getAuthEnd() { return m_matcher.end(4); }
    public int getPathStart() { return m_matcher.start(5); }
    public int getPathEnd() { return m_matcher.end(5); }
    public int getQueryStart() { return m_matcher.start(6); }
    public int getQueryEnd() { return m_matcher.end(6); }
    public int getFragStart() { return m_matcher.start(7); }
    public int getFragEnd() { return m_matcher.end(7); }
}
