package com.lansadex.openkernel.search;

/** A Keyword in Context entry (or set of token matches within a given context) */

public abstract interface ISearchKWIC
{
    public abstract void SetHighlightTags(String startTag, String endTag);

    public abstract String[] GetTokens();

    public abstract String GetContext();

    public abstract ISearchContextWindow GetContextWindow();

    public abstract String GetField();
}
