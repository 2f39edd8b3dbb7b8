package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.search.ISearchSpellingCorrection;

public final class PRFSpellingCorrection extends PRFPeer implements ISearchSpellingCorrection
{
    // No need for initIDs

    // No need for constructor to handle createPeer, since the PRFSpellingCorrection is only expected
    // to be returned by PRFQueryResponse::GetSpellingCorrection(s)

    protected PRFSpellingCorrection(long peerptr)
    {
        super(peerptr);
    }

    synchronized public native void nativeFree();

    // ISearchSpellingCorrection implementation
    public native String GetOriginalToken();

    public native String[] GetCorrectedTokens();

    public native int[] GetCorrectionFrequencies();
}
