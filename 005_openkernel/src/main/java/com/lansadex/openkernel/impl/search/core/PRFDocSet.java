/*
 * Wraps a native set of documents and keeps a Java map from PRFDocKey to the PRFDoc wrapper handed
 * out for each entry. Repeated Get calls therefore return the same wrapper, and freeing the set
 * frees every cached wrapper. Add, Remove and Clear update this map alongside the native set, and
 * lookups rely on PRFDocKey's native equality.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchDocSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PRFDocSet extends PRFPeer implements ISearchDocSet
{
    static private native void initIDs();

    static
    {
        initIDs();
    }

    native private static long createPeer();

    // children are key-indexed for docsets since they may contain the same docs
    protected Map _childMap = (Map)new HashMap();

    public PRFDocSet()
    {
        super(createPeer());
    }

    protected PRFDocSet(long peerptr)
    {
        super(peerptr);
    }

    /**
     * Overloads PRFPeer.addChild rather than overriding it, so a call with a PRFDoc lands here and
     * uses the map, not the inherited children list.
     */
    protected void addChild(PRFDoc doc)
    {
        PRFDocKey key = doc.GetKey();
        this._childMap.put(key,doc);
    }

    protected void freeChild(String id, String type)
    {
        PRFDocKey key = new PRFDocKey(id,type);
        PRFDoc doc = (PRFDoc)_childMap.get(key);
        if (doc != null)
        {
            doc.Free();
            _childMap.remove(key);
        }
    }

    /**
     * Overrides PRFPeer.freeChildren, so Free releases every cached PRFDoc before nativeFree runs.
     */
    protected void freeChildren()
    {
        Iterator iter = this._childMap.values().iterator();
        while (iter.hasNext())
        {
            PRFDoc doc = (PRFDoc)iter.next();
            doc.Free();
        }
        _childMap.clear();
    }

    // ISearchDocSet implementation
    public ISearchDoc Add(String id, String type)
    {
        // nativeAdd runs first; then any wrapper already cached under an equal key is freed and
        // replaced. Adding id "a" with type "t" twice frees the first wrapper and maps the key to
        // the second.
        PRFDoc doc = this.nativeAdd(id,type);
        freeChild(id, type); // first, remove any child with the same id
        addChild(doc);
        return doc;
    }

    public boolean Remove(String id, String type)
    {
        // Frees the cached wrapper, if there is one, before the native removal, and returns the
        // native removal's result.
        freeChild(id,type);
        return this.nativeRemove(id,type);
    }

    public void Clear()
    {
        freeChildren();
        this.nativeClear();
    }

    public ISearchDoc Get(PRFDocKey key) throws XPIndexOutOfBoundsException
    {
        PRFDoc doc = (PRFDoc)_childMap.get(key);
        if (doc != null) return doc; // if a PRFDoc exists, it's still in sync

        doc = nativeGet(key);  // otherwise, create a new PRFDoc
        // Caching the new wrapper lets later Get calls and freeChildren see it; if nativeGet
        // throws, nothing is cached.
        _childMap.put(key, doc);
        return doc;
    }

    public ISearchDoc Get(String id, String type) throws XPIndexOutOfBoundsException
    {
        PRFDocKey key = new PRFDocKey(id,type);
        return this.Get(key);
    }

    public IXPEnumerator GetEnumerator()
    {
        return new XPEnumerator(this.iterator());
    }

    synchronized protected native void nativeFree();

    protected native PRFDoc nativeAdd(String id, String type);

    protected native boolean nativeRemove(String id, String type);

    protected native void nativeClear();

    public native boolean Contains(String id, String type);
    
    protected native PRFDocSetIterator iterator(); // returns a Java iterator

    public native int Size();
    
    protected native PRFDoc nativeGet(PRFDocKey key) throws XPIndexOutOfBoundsException;

    public native float GetScore(String id, String type) throws XPIndexOutOfBoundsException;
    
}
