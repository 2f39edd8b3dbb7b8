/*
 * Holds an object weakly, so the garbage collector may reclaim it; Get then returns null, as it
 * does after Clear.
 */
package com.lansadex.openkernel.cache;

import java.lang.ref.WeakReference;

public class XPWeakReference
{
    private WeakReference referent;

    public XPWeakReference(Object weakRef)
    {
        referent = new WeakReference(weakRef);
    }

    public Object Get()
    {
    	return referent.get();
    }
    
    public void Clear()
    {
    	referent.clear();
    }
}
