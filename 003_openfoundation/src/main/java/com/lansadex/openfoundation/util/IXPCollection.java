package com.lansadex.openfoundation.util;

/**
 * This the standard collection interface.
 * <p>
 * This interface is not intended to be implemented by clients.
 */
public interface IXPCollection {
	int Add(Object value);

	void AddRange(IXPCollection collection);

	void Clear();

	boolean Contains(Object value);

	boolean ContainsAll(IXPCollection collection);

	void Insert(int index, Object value);

	void InsertRange(int index, IXPCollection collection);

	boolean IsEmpty();

	IXPEnumerator GetEnumerator();

	int GetSize();

	void Remove(Object value);

	Object RemoveAt(int index);

	void RemoveAll(IXPCollection collection);

	void RetainAll(IXPCollection collection);

	Object[] ToArray();

	Object[] ToArray(Object[] arr);

}
