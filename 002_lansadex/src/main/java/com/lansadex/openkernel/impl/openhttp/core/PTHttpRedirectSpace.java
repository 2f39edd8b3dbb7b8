/*
 * Records which URLs belong to a redirect space and answers whether a given URL falls inside it.
 * Exact entries are stored in a hashtable under their canonical form with any query string cut
 * off. Prefix entries keep their full canonical form in a list. Match strips the query from the
 * candidate for the exact lookup, but tests the whole canonical form against the prefixes, and
 * returns false at once while nothing has been added.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPDictionaryEntry;
import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKRedirectSpace;
import com.lansadex.openkernel.http.IOKUrl;

public class PTHttpRedirectSpace extends PTOpenHttpBaseObject implements IOKRedirectSpace {
    /**
     * Key and value are the same string, so a non-null GetElement means the URL is present; adding
     * the same URL twice leaves one entry.
     */
    XPHashtable m_hashExactUrls = new XPHashtable();
    /**
     * Prefixes are kept in insertion order, and a duplicate is stored and scanned again.
     */
    XPArrayList m_arrlistPrefixUrls = new XPArrayList();

    public PTHttpRedirectSpace(PTOpenHttpService service) {
        super(service);
    }

    public void AddExact(IOKUrl url) {
        String strCanonicalUrl = url.GetCanonicalForm();
        int iQuestionMarkIndex = XPStringUtility.IndexOf(strCanonicalUrl, '?');

        if (iQuestionMarkIndex > -1)
            strCanonicalUrl = XPStringUtility.Substring(strCanonicalUrl, 0, iQuestionMarkIndex);

        m_hashExactUrls.PutElement(strCanonicalUrl, strCanonicalUrl);
        Logger.Info("Added exact URL {0} to redirect space.", url);
    }

    public void AddPrefix(IOKUrl urlPrefix) {
        String strCanonicalUrl = urlPrefix.GetCanonicalForm();
        // Unlike AddExact, the prefix keeps any query string it carries.
        m_arrlistPrefixUrls.Add(strCanonicalUrl);
        Logger.Info("Added URL prefix {0} to redirect space.", urlPrefix);
    }

    public boolean IsEmpty() {
        if (m_hashExactUrls.IsEmpty() && m_arrlistPrefixUrls.IsEmpty())
            return true;

        return false;
    }

    // The part of the URL before '?' is looked up in the exact matches;
    // on a miss, the full URL is checked against each prefix in turn.
    public boolean Match(IOKUrl url) {
        // Skips both lookups when no exact URL or prefix has been added.
        if (IsEmpty()) {
            Logger.Debug("Redirect object is empty. Returning false.");
            return false;
        }

        String strCanonicalUrl = url.GetCanonicalForm();

        String strExactMatchUrl = strCanonicalUrl;

        int iQuestionMarkIndex = XPStringUtility.IndexOf(strExactMatchUrl, '?');

        if (iQuestionMarkIndex > -1)
            strExactMatchUrl = XPStringUtility.Substring(strExactMatchUrl, 0, iQuestionMarkIndex);

        if (LookupInExactMatches(strExactMatchUrl)) {
            Logger.Debug("{0} matches an exact URL in the redirect space.", url);
            return true;
        } else if (LookupInPrefixMatches(strCanonicalUrl)) {
            Logger.Debug("{0} matches an URL prefix in the redirect space.", url);
            return true;
        } else {
            Logger.Debug("{0} did not match anything in the redirect space.", url);
            return false;
        }
    }

    private boolean LookupInExactMatches(String strCanonicalUrl) {
        if (m_hashExactUrls.GetElement(strCanonicalUrl) != null)
            return true;

        return false;
    }

    private boolean LookupInPrefixMatches(String strCanonicalUrl) {
        // we're doing a linear search
        IXPEnumerator itr = m_arrlistPrefixUrls.GetEnumerator();

        // The first matching prefix ends the scan, so cost grows with the number of prefixes
        // before the match.
        while (itr.MoveNext()) {
            String strUrlToMatchPrefix = (String) itr.GetCurrent();
            if ((XPStringUtility.StartsWith(strCanonicalUrl, strUrlToMatchPrefix))) {
                return true;
            } else {
                Logger.Debug("[{0}] did not match prefix [{1}], moving to the next entry.", strUrlToMatchPrefix, strCanonicalUrl);
            }
        }

        return false;
    }

    /**
     * Lists the prefixes in insertion order, then the exact keys in hashtable enumeration order,
     * one per CRLF-terminated line.
     */
    public String ToString() {
        XPStringBuilder sbRedirectSpace = new XPStringBuilder();

        IXPEnumerator enumPrefixes = m_arrlistPrefixUrls.GetEnumerator();
        sbRedirectSpace.Append("Prefixes [\r\n");

        while (enumPrefixes.MoveNext()) {
            String strPrefix = (String) enumPrefixes.GetCurrent();
            sbRedirectSpace.Append(strPrefix);
            sbRedirectSpace.Append("\r\n");
        }

        sbRedirectSpace.Append("]\r\n");

        IXPDictionaryEnumerator enumExacts = m_hashExactUrls.GetEnumerator();
        sbRedirectSpace.Append("Exact matches [\r\n");

        while (enumExacts.MoveNext()) {
            IXPDictionaryEntry entry = enumExacts.GetCurrentDictionaryEntry();
            sbRedirectSpace.Append((String) entry.GetKey());
            sbRedirectSpace.Append("\r\n");
        }

        sbRedirectSpace.Append("]\r\n");

        return sbRedirectSpace.ToString();
    }

}
