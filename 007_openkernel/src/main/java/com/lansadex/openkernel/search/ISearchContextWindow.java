package com.lansadex.openkernel.search;

/** Encapsulates the content in the vicinity of a match */

public abstract interface ISearchContextWindow
{
    public abstract String GetContextString();

    public abstract boolean ContainsPhrase();
}
