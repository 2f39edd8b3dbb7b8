/*
 * Wraps a native document key built from id, type and subtype. Equality goes to native comparison
 * and the hash to the native string form, which lets keys index Java hash maps.
 */
package com.lansadex.openkernel.impl.search.core;

public class PRFDocKey extends PRFPeer
{
    protected PRFDocKey(long peerptr)
    {
        super(peerptr);
    }

    // Constructor to handle createPeer
    public PRFDocKey(String id, String type)
    {
        // The two-argument form passes a new empty String as the subtype.
        super(createPeer(id, type,(new String())));
    }

    public PRFDocKey(String id, String type, String subtype)
    {
        super(createPeer(id,type,subtype));
    }

    // object overrides
    public boolean equals(Object obj)
    {
        return (obj instanceof PRFDocKey && this.nativeEquals((PRFDocKey)obj));
    }

    public int hashCode()
    {
        return this.nativeGetString().hashCode();
    }

    private native static long createPeer(String id, String type, String subtype);

    public native boolean nativeEquals(PRFDocKey key);

    public native String nativeGetString();

    synchronized public native void nativeFree();
}
