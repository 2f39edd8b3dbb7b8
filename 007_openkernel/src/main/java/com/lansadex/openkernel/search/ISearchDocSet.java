/*
 * A collection of ISearchDoc entries in which every add, lookup, removal and membership test takes
 * both an id and a type, so callers must always supply the pair; entries can also be enumerated,
 * counted and cleared.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;

public abstract interface ISearchDocSet
{
    public abstract void Free();

    public abstract ISearchDoc Add(String id, String type);

    public abstract boolean Remove(String id, String type);

    public abstract void Clear();

    public abstract boolean Contains(String id, String type);

    public abstract IXPEnumerator GetEnumerator();

    public abstract int Size();

    /**
     * Get and GetScore declare the checked XPIndexOutOfBoundsException, whereas Contains offers a
     * test of the same pair that throws nothing.
     */
    public abstract ISearchDoc Get(String id, String type) throws XPIndexOutOfBoundsException;

    public abstract float GetScore(String id, String type) throws XPIndexOutOfBoundsException;
}
