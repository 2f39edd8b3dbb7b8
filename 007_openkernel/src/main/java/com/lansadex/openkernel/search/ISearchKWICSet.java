/*
 * Holds KWIC entries that can be enumerated all at once or filtered by field or by token, and
 * lists the matching fields and tokens. HighlightFieldInDoc takes a document, a field name and
 * start and end tags, returns a String, and can fail with OpenSearchDocFormatException.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;

public abstract interface ISearchKWICSet
{
    public abstract IXPEnumerator GetKWICsForField(String field);

    public abstract IXPEnumerator GetKWICsForToken(String token);

    public abstract IXPEnumerator GetMatchingFields();

    public abstract IXPEnumerator GetMatchingTokens();

    public abstract IXPEnumerator GetKWICs();

    public abstract String HighlightFieldInDoc(ISearchDoc doc, String field, String startTag,
            String endTag) throws OpenSearchDocFormatException;
}
