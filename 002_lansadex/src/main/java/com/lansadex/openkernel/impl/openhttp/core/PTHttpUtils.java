package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPCharacterUtility;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringTokenizer;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKDNSResolver;

public class PTHttpUtils {

    /**
     * Add another variable to HTML application/x-www-form-urlencoded form, encoding the variable name and value if bEncodeArguments is true.
     * 
     * @arg strbHtmlForm initial HTML form arguments
     * @arg strVariableName variable name (assumed to not be URL-encoded)
     * @arg strVariableValue variable value (assumed to not be URL-encoded)
     * @arg bEncodeArguments flag indicating whether or not you want to encode the arguments. If false, you have to encode the name and value yourself.
     */
    public static XPStringBuilder AddHtmlFormArg(XPStringBuilder strbHtmlForm, String strVariableName, String strVariableValue, boolean bEncodeArguments)
    {
        // get the argument
        String strName, strValue;

        if (bEncodeArguments)
        {
            strName = EncodeArgument(strVariableName);
            strValue = EncodeArgument(strVariableValue);
        }
        else
        {
            strName = strVariableName;
            strValue = strVariableValue;
        }
        String strArgument = strName + "=" + strValue;

        // add it to the form
        if (strbHtmlForm == null)
        {
            strbHtmlForm = new XPStringBuilder();
            strbHtmlForm.Append(strArgument);
        }
        else
        {
            strbHtmlForm.Append("&");
            strbHtmlForm.Append(strArgument);
        }
        // When a builder is passed in, that same builder is changed and returned. Callers must
        // keep the return value, because a null input yields a new builder.
        return strbHtmlForm;
    }

    /**
     * URL-encode a form name-value pair.
     */
    private static String EncodeArgument(String strArg)
    {
        int nArgLen = strArg.length();

        // estimate how large the encoded string will be
        XPStringBuilder strbEncodedArg = new XPStringBuilder(nArgLen * 3);

        for (int nIndex = 0; nIndex < nArgLen; nIndex++)
        {
            char chItem = strArg.charAt(nIndex);

            if (XPCharacterUtility.IsLetterOrDigit(chItem))
            {
                strbEncodedArg.Append(chItem);
            }
            else
            {
                // Every char that is not a letter or digit becomes '%' followed by
                // XPConvert.ToHexString of the char, so spaces are escaped rather than turned into
                // '+'.
                strbEncodedArg.Append('%');
                strbEncodedArg.Append(XPConvert.ToHexString(chItem));
            }
        }
        return strbEncodedArg.ToString();
    }

    /**
     * Normalizes a domain name for cookie matching:
     * 1. domain in lower case.
     * 2. ensure a dot in the beginning
     * 3. add ".local" domain for names with no dots
     */
    public static String GetEffectiveHostName(String strDomain)
    {
        strDomain = XPStringUtility.ToLowerCase(strDomain);
        if (XPStringUtility.IndexOf(strDomain, '.') == -1)
        {
            return "." + strDomain + ".local";
        }
        else if (XPStringUtility.CharAt(strDomain, 0) != '.')
        {
            return "." + strDomain;
        }
        else
        {
            return strDomain;
        }
    }

    /**
     * Converts a string in form of "addr_1[:port_1][#weight_1]; ... addr_N[:port_N][#weight_N]" (the port is 80 if not there)
     * into an array of OKIPAddress.
     */
    public static OKIPAddress[] ConfigStringToIPAddresses(String strConfigValue, IOKDNSResolver syncResolver)
    {
        XPStringTokenizer tokenizer = new XPStringTokenizer(strConfigValue, ";");
        OKIPAddress[] arrIPs = new OKIPAddress[tokenizer.GetTokenCount()];
        int iCounter = 0;
        while (tokenizer.HasMoreTokens() && iCounter < arrIPs.length)
        {
            String strIP = tokenizer.GetNextToken();

            // Find '#' and drop it with everything after it (the weight part).
            int iSharpIndex = strIP.indexOf("#");
            if (-1 != iSharpIndex)
            {
                strIP = XPStringUtility.Substring(strIP, 0, iSharpIndex);
            }

            OKIPAddress[] ips;

            // If no port, add ":80" (fast way to check is to look for ':')
            if (strIP.indexOf(":") == -1)
            {
                // No ':' means no port was given, so port 80 is appended before resolving.
                ips = syncResolver.GetIPAddresses(strIP + ":80");
            }
            else
            {
                ips = syncResolver.GetIPAddresses(strIP);
            }

            // Take all resolved addresses and add them to the final array.
            if (ips.length > 1)
            {
                // The array starts with one slot per token. When one name resolves to several
                // addresses, it grows by the extra count: 2 tokens with the first giving 3
                // addresses needs 4 slots. Only the iCounter slots already filled are copied.
                OKIPAddress[] arrGrown = new OKIPAddress[arrIPs.length + ips.length - 1];
                System.arraycopy(arrIPs, 0, arrGrown, 0, iCounter);
                arrIPs = arrGrown;
            }
            for (int i = 0; i < ips.length; i++)
            {
                arrIPs[iCounter++] = ips[i];
            }
        }
        return arrIPs;
    }

    /**
     * Converts a string in form of "addr_1; addr_2; ... addr_N" into an array of OKIPAddress,
     * taking only the first address each entry resolves to.
     */
    public static OKIPAddress[] ConfigStringToIPAddressesSubst(String strConfigValue, IOKDNSResolver syncResolver)
    {
        XPStringTokenizer tokenizer = new XPStringTokenizer(strConfigValue, ";");
        OKIPAddress[] arrIPs = new OKIPAddress[tokenizer.GetTokenCount()];
        int iCounter = 0;
        while (tokenizer.HasMoreTokens() && iCounter < arrIPs.length)
        {
            String strIP = tokenizer.GetNextToken();
            OKIPAddress[] ips;
            ips = syncResolver.GetIPAddresses(strIP);
            // Only the first resolved address is kept. Entries are resolved as given, with no
            // default port and no '#' weight removal.
            arrIPs[iCounter++] = ips[0];
        }
        return arrIPs;
    }

    /**
     * Converts a string in form of "addr_1[:port_1][#weight_1]; ... addr_N[:port_N][#weight_N]"
     * into an array of weights (the weight is 1 if not there).
     */
    public static int[] ConfigStringToIPWeights(String strConfigValue)
    {
        XPStringTokenizer tokenizer = new XPStringTokenizer(strConfigValue, ";");
        int[] arrWeights = new int[tokenizer.GetTokenCount()];
        int iCounter = 0;
        while (tokenizer.HasMoreTokens() && iCounter < arrWeights.length)
        {
            String strToken = tokenizer.GetNextToken();

            // Find '#' and take everything after that. If no '#', weight is 1.
            int iSharpIndex = strToken.indexOf("#");
            if (-1 == iSharpIndex)
            {
                strToken = "1";
            }
            else
            {
                strToken = XPStringUtility.Substring(strToken, iSharpIndex + 1);
            }

            // For example, "a#3;b" gives [3, 1].
            arrWeights[iCounter++] = XPConvert.ToInteger(strToken);
        }
        return arrWeights;
    }

    /**
     * Checks if URL matches pattern. * means either 0 or more characters.
     */
    public static boolean URLMatchesPattern(String sURL, String sPattern)
    {
        // Chop up the pattern into segments between *'s
        XPArrayList asChunks = new XPArrayList();
        boolean bAnchorStart = !sPattern.startsWith("*");
        boolean bAnchorEnd = !sPattern.endsWith("*");
        int nChar;
        // Empty chunks are dropped, so "**" behaves like "*". A pattern of only '*' characters, or
        // an empty pattern, gives no chunks and matches any URL.
        while (-1 != (nChar = sPattern.indexOf('*')))
        {
            String sChunk = sPattern.substring(0, nChar);
            if (null != sChunk && sChunk.length() > 0)
            {
                asChunks.Add(sChunk);
            }
            sPattern = sPattern.substring(nChar + 1);
        }
        if (sPattern.length() > 0)
        {
            asChunks.Add(sPattern);
        }

        // Now, make sure each chunk can be sequentially found in the URL
        nChar = 0;
        for (int lChunk = 0; lChunk < asChunks.GetSize(); lChunk++)
        {
            String sChunk = (String) asChunks.GetElement(lChunk);
            int nFound;
            if (bAnchorEnd && lChunk == asChunks.GetSize() - 1)
            {
                nFound = sURL.length() - sChunk.length();
                // An end-anchored last chunk must sit at the very end of the URL and must not
                // overlap the text already matched. For example, pattern "a*ab" does not match
                // "ab".
                if (nFound < nChar || !sURL.startsWith(sChunk, nFound))
                {
                    nFound = -1;
                }
            }
            else
            {
                nFound = sURL.indexOf(sChunk, nChar);
            }
            // A start-anchored pattern must match its first chunk at offset 0. A pattern with no
            // '*' is therefore checked as an exact match.
            if (bAnchorStart && lChunk == 0 && 0 != nFound)
            {
                return false;
            }
            nChar = nFound;
            if (-1 == nChar)
            {
                return false;
            }
            nChar += sChunk.length();
        }
        return true;
    }

}
