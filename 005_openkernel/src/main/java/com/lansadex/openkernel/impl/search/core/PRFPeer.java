/*
 * Base class for Java wrappers over native objects, where peer holds the native pointer. Free
 * releases any child wrappers before the subclass's nativeFree, and finalize calls Free when the
 * wrapper is collected.
 */
package com.lansadex.openkernel.impl.search.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

abstract public class PRFPeer
{
    static private native void initIDs();

    protected long peer = 0;

    public long GetPeer()
    {
        return this.peer;
    }
    
    protected boolean canFreePeer = true;
    /**
     * Stays null until createChildCollection runs. addChild and freeChild need it created first,
     * while freeChildren tolerates null.
     */
    protected Collection children = null;

    static
    {
        initIDs();
    }

    protected void createChildCollection()
    {
        children = new ArrayList();
    }

    protected void addChild(PRFPeer child)
    {
        children.add(child);
    }

    protected void freeChild(PRFPeer child)
    {
        // Removes the child from the collection before freeing it, so freeChildren never frees it
        // a second time.
        children.remove(child);
        child.Free();
    }

    protected void freeChildren()
    {
        if (children != null)
        {
            Iterator iter = children.iterator();
            while (iter.hasNext())
            {
                PRFPeer child = (PRFPeer)iter.next();
                child.Free();
            }
            children.clear();
        }
    }

    protected PRFPeer(long peerptr)
    {
        // this peer may be zero
        peer = peerptr;
    }

    /**
     * Free all children, then deallocate the capi object.
     */
    public void Free()
    {
        freeChildren();
        nativeFree();
    }

    /**
     * Deallocate the capi object.
     */
    abstract protected void nativeFree();

    protected void finalize(){ Free(); }
}
