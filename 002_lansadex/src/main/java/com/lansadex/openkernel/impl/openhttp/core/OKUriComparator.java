/*
 * Static helpers that work on URI strings and append their results to a caller's XPStringBuilder,
 * so text already in the builder is kept and only the appended part is reworked. CombineURIs
 * resolves with java.net.URI. CanonicalizeURI splits the URI with OKUriParser, lower-cases and
 * decodes the scheme and authority, adds a default port, then dot-normalizes the path through
 * NormalizeURIPath; CanonicalizeURIPath does the path steps alone. Decoding keeps escapes of any
 * character outside the unreserved set.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPStringBuilder;

import java.net.URI;
import java.util.LinkedList;

/**
 * Static helpers that resolve, normalize and canonicalize URIs (RFC 3986).
 */
public class OKUriComparator
{
    /**
     * Private, so the class is never instantiated.
     */
    private OKUriComparator()
    {
    }

    public static boolean isAlpha(char ch)
    {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isDigit(char ch)
    {
        return ch >= '0' && ch <= '9';
    }

    private static boolean isUnreserved(char ch)
    {
        // The unreserved set of RFC 3986; only escapes of these are decoded, since decoding others
        // such as "/" or "?" would change how the URI splits.
        return isAlpha(ch) || isDigit(ch) || ch == '-' || ch == '.' || ch == '_' || ch == '~';
    }

    /**
     * Resolves a relative reference against a base URI into strbResult.
     * @return false if either cannot be parsed
     */
    public static boolean CombineURIs(String strBase, String strRelative, XPStringBuilder strbResult)
    {
        try
        {
            URI uriBase = new URI(strBase);
            if (uriBase.getRawPath() == null || uriBase.getRawPath().length() == 0)
            {
                uriBase = uriBase.resolve("/");
            }
            strbResult.Append(uriBase.resolve(new URI(strRelative)).toString());
            return true;
        }
        catch (Exception e)
        {
            // Any parse or resolve error, including a null argument, ends here with false and
            // nothing appended, since the append is the last step.
            return false;
        }
    }

    /**
     * Removes the dot segments of the path and decodes the escaped unreserved characters.
     */
    public static boolean CanonicalizeURIPath(String strPath, XPStringBuilder strbResult)
    {
        // Marks where this call's output begins, so the decoding pass leaves earlier builder
        // content alone.
        int nStart = strbResult.GetLength();
        NormalizeURIPath(strPath, strbResult);
        // Decoding runs after dot removal, so "%2E%2E" is decoded to ".." but is never treated as
        // a parent segment.
        RemoveEscapeSequences(strbResult, nStart, false);
        return true;
    }

    /**
     * Writes the canonical form of an absolute URI: lower case scheme and authority,
     * with the port, and the normalized path (as PTUrl.GetCanonicalForm()).
     */
    public static boolean CanonicalizeURI(String strUri, XPStringBuilder strbResult)
    {
        OKUriParser parser = new OKUriParser(strUri);
        parser.FindURIReferenceEnd();
        // Both a scheme and an authority are required; "/a/b" or "mailto:x" returns false and
        // appends nothing.
        if (parser.getSchemeStart() == -1 || parser.getAuthStart() == -1)
        {
            return false;
        }
        int nStart = strbResult.GetLength();
        // Copies from the scheme start to the authority end, which takes in the ":" and "//"
        // between them.
        strbResult.Append(strUri.substring(parser.getSchemeStart(), parser.getAuthEnd()));
        // Runs before the path is appended, so only the scheme and authority are lower-cased and
        // decoded; the path keeps its case.
        RemoveEscapeSequencesLowerCase(strbResult, nStart);
        String strAuth = strUri.substring(parser.getAuthStart(), parser.getAuthEnd());
        if (strAuth.indexOf(':') == -1)
        {
            strbResult.Append(strbResult.Substring(nStart).startsWith("https:") ? ":443" : ":80");
        }
        // The rest of the string, query and fragment included, which NormalizeURIPath copies
        // unchanged.
        String strPath = strUri.substring(parser.getPathStart());
        NormalizeURIPath(strPath.startsWith("/") ? strPath : "/" + strPath, strbResult);
        return true;
    }

    public static void RemoveEscapeSequencesLowerCase(XPStringBuilder strb)
    {
        RemoveEscapeSequences(strb, 0, true);
    }

    public static void RemoveEscapeSequencesLowerCase(XPStringBuilder strb, int nStart)
    {
        RemoveEscapeSequences(strb, nStart, true);
    }

    /**
     * Decodes the %xx escapes of unreserved characters from nStart on, optionally lower-casing.
     */
    private static void RemoveEscapeSequences(XPStringBuilder strb, int nStart, boolean bLowerCase)
    {
        for (int i = nStart; i < strb.GetLength(); i++)
        {
            char ch = strb.CharAt(i);
            // Both hex digits must lie inside the builder for the escape to be considered.
            if (ch == '%' && i + 2 < strb.GetLength())
            {
                int nHigh = Character.digit(strb.CharAt(i + 1), 16);
                // Character.digit gives -1 for a non-hex character, so a bad low digit makes
                // nDecoded smaller than nHigh * 16, which the check below rejects, as it does a
                // bad high digit.
                int nDecoded = nHigh * 16 + Character.digit(strb.CharAt(i + 2), 16);
                if (nHigh >= 0 && nDecoded >= nHigh * 16 && isUnreserved((char) nDecoded))
                {
                    // Three characters shrink to one; the loop rereads the length, and i stays on
                    // the decoded character, which is lower-cased below and then passed. Example:
                    // "%7E" becomes "~", while "%2F" stays.
                    strb.Replace(i, i + 3, String.valueOf((char) nDecoded));
                    ch = (char) nDecoded;
                }
            }
            if (bLowerCase)
            {
                strb.SetCharAt(i, Character.toLowerCase(ch));
            }
        }
    }

    /**
     * Removes the "." and ".." segments of the path; a query and fragment that follow are kept as they are.
     */
    public static void NormalizeURIPath(String strPath, XPStringBuilder strbResult)
    {
        // The path ends at the first '?' or '#', whichever comes first; everything from there is
        // appended unchanged at the end.
        int nEnd = strPath.length();
        int nQuery = strPath.indexOf('?');
        int nFragment = strPath.indexOf('#');
        if (nQuery != -1) nEnd = nQuery;
        if (nFragment != -1 && nFragment < nEnd) nEnd = nFragment;

        // The limit -1 keeps empty segments: "/a//b/" splits into "", "a", "", "b", "". Segment 0,
        // the text before the first '/', is copied as is.
        String[] arrSegments = strPath.substring(0, nEnd).split("/", -1);
        LinkedList listOut = new LinkedList();
        for (int i = 1; i < arrSegments.length; i++)
        {
            boolean bLast = (i == arrSegments.length - 1);
            if (arrSegments[i].equals(".."))
            {
                // ".." drops the last kept segment; at the root there is none to drop, so "/.."
                // gives "/".
                if (!listOut.isEmpty()) listOut.removeLast();
            }
            else if (!arrSegments[i].equals("."))
            {
                listOut.add(arrSegments[i]);
                // An ordinary segment is kept and skips the trailing-slash step.
                continue;
            }
            // A "." or ".." as last segment still ends the path with a slash: "/a/b/.." and "/a/."
            // both give "/a/".
            if (bLast) listOut.add("");
        }
        strbResult.Append(arrSegments[0]);
        for (int i = 0; i < listOut.size(); i++)
        {
            strbResult.Append("/").Append((String) listOut.get(i));
        }
        strbResult.Append(strPath.substring(nEnd));
    }
}
