package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openfoundation.util.XPUnsupportedOperationException;

public final class PRFDocSetIterator extends PRFPeer implements java.util.Iterator
{
    private PRFDocSet docset = null;

    static private native void initIDs();

    static
    {
        initIDs();
    }

    // technically this class does not need to be allocated
    // since it always derives from the result of a docset iterator()
    protected PRFDocSetIterator(long peerptr, PRFDocSet jdocset)
    {
        super(peerptr);
        docset = jdocset;
    }

    public synchronized native void nativeFree();

    public native boolean hasNext();

    public native Object next() throws XPIndexOutOfBoundsException;

    public void remove() throws XPUnsupportedOperationException
    {
       throw new XPUnsupportedOperationException("DocSet Iterator does not support remove()");
    }

}
