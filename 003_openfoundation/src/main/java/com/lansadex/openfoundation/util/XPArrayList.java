package com.lansadex.openfoundation.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class implements a list object.
 */
public class XPArrayList implements IXPList {
	private ArrayList arrayList;

	public XPArrayList() {
		try {
			arrayList = new ArrayList();
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public XPArrayList(int initialCapacity) {
		try {
			arrayList = new ArrayList(initialCapacity);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public XPArrayList(Collection list) {
		try {
			arrayList = new ArrayList();
			arrayList.addAll(list);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Appends the specified element to the end of this {@link XPArrayList}.
	 * 
	 * @param value the element to be added.
	 * @returns the position at which this element has been added.
	 */
	public int Add(Object value) {
		try {
			arrayList.add(value);
			return arrayList.size() - 1;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Adds all the elements in the specified Collection to the end of this
	 * {@link XPArrayList}.
	 * 
	 * @param collection a Collection of elements to add to this.
	 */
	public void AddRange(IXPCollection collection) {
		try {
			IXPEnumerator enumElements = collection.GetEnumerator();

			while (enumElements.MoveNext()) {
				arrayList.add(enumElements.GetCurrent());
			}
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Removes all elements from this <code>XPArrayList</code>, leaving it
	 * empty.
	 * 
	 * @see XPArrayList#IsEmpty
	 * @see XPArrayList#GetSize
	 */
	public void Clear() {
		try {
			arrayList.clear();
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns a shallow copy of this list.
	 * 
	 * @returns an Object that is a clone of this Object
	 */
	public Object Clone() {
		XPArrayList cloned = new XPArrayList();
		try {
			ArrayList alCloned = (ArrayList) arrayList.clone();
			cloned.arrayList = alCloned;
			return cloned;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns true if this XPArrayList contains the specified element.
	 * 
	 * @param value whose presence in this Collection is to be tested.
	 */
	public boolean Contains(Object value) {
		try {
			return arrayList.contains(value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns true if this XPArrayList contains all elements of the specified
	 * {@link IXPCollection}.
	 * 
	 * @param collection whose elements' presence in this Collection is to be
	 *        tested.
	 */
	public boolean ContainsAll(IXPCollection collection) {
		try {
			IXPEnumerator enumElements = collection.GetEnumerator();
			boolean contains = true;

			while (enumElements.MoveNext() && (contains = arrayList.contains(enumElements.GetCurrent())))
				;

			return contains;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns the element at the specified position in this XPArrayList.
	 * 
	 * @param index of element to return.
	 * @exception XPException if index is out of range (index < 0 || index >=
	 *            GetSize()).
	 */
	public Object GetElement(int index) {
		try {
			return arrayList.get(index);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/***
	 * Returns the enumerator for this XPArrayList object.
	 * 
	 * @return the enumerator for this XPArrayList
	 */
	public IXPEnumerator GetEnumerator() {
		try {
			return new XPEnumerator(arrayList.iterator());
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns the number of elements in this XPArrayList.
	 */
	public int GetSize() {
		try {
			return arrayList.size();
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns the underlying ArrayList instance of this instance.
	 * 
	 * @return the wrapped ArrayList
	 * @exception XPException
	 */
	public ArrayList GetUnderlyingObject() {
		try {
			return arrayList;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Searches for the first occurence of the given argument, testing for
	 * equality using the equals method.
	 * 
	 * @returns index is the smallest value such that <code>Get(index) ==
	 *          value</code>, or -1 if no such value exists.
	 */
	public int IndexOf(Object value) {
		try {
			return arrayList.indexOf(value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Inserts an element into the XPArrayList at the given position.
	 */
	public void Insert(int index, Object value) {
		try {
			arrayList.add(index, value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Inserts the elements of a collection into the XPArrayList starting at the
	 * given position.
	 */
	public void InsertRange(int index, IXPCollection collection) {
		try {
			IXPEnumerator enumElements = collection.GetEnumerator();
			int indexCounter = 0;

			while (enumElements.MoveNext()) {
				arrayList.add(index + indexCounter, enumElements.GetCurrent());
				indexCounter++;
			}
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Test whether this XPArrayList is empty.
	 * 
	 * @returns true if there are no elements in this collection.
	 */
	public boolean IsEmpty() {
		try {
			return arrayList.isEmpty();
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Searches for the last occurence of the given argument, testing for
	 * equality using the equals method.
	 * 
	 * @returns index is the largest value such that <code>Get(index) ==
	 *          value</code>, or -1 if no such value exists.
	 */
	public int LastIndexOf(Object _value) {
		try {
			return arrayList.lastIndexOf(_value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Removes one occurrence of the specified Object from this XPArrayList.
	 * 
	 * @param value the element to be removed.
	 */
	public void Remove(Object value) {
		try {
			arrayList.remove(value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Removes one occurrence of each element of the
	 * <code>IXPCollection</code> from this collection.
	 * 
	 * @param collection a collection of elements to remove.
	 */
	public void RemoveAll(IXPCollection collection) {
		try {
			IXPEnumerator enumElements = collection.GetEnumerator();

			while (enumElements.MoveNext()) {
				arrayList.remove(enumElements.GetCurrent());
			}
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Removes the object at index 'index' from the XPArrayList.
	 */
	public Object RemoveAt(int index) {
		Object value = null;
		try {
			value = arrayList.remove(index);
			return value;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Retains only the elements in this collection that are contained in the
	 * {@link IXPCollection}
	 * 
	 * @param collection a collection of elements to retain.
	 */
	public void RetainAll(IXPCollection collection) {
		try {
			IXPEnumerator enumElements = collection.GetEnumerator();
			ArrayList retained = new ArrayList();

			while (enumElements.MoveNext()) {
				retained.add(enumElements.GetCurrent());
			}
			arrayList.retainAll(retained);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Replace an element of this XPArrayList with another object.
	 */
	public Object SetElement(int index, Object value) {
		try {
			return arrayList.set(index, value);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns the array(having same size as of collection) containing all of
	 * the elements in this Collection.
	 */
	public Object[] ToArray() {
		try {
			return arrayList.toArray();
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns an array containing all of the elements in this Collection whose
	 * runtime type is that of the specified array. If the Collection fits in
	 * the specified array, it is returned therein. Otherwise, a new array is
	 * allocated with the runtime type of the specified array and size of this
	 * Collection.
	 * 
	 * @param arr the array into which the elements of the Collection are to be
	 *        stored, if it is big enough; otherwise, a new array of the same
	 *        runtime type is allocated for this purpose.
	 */
	public Object[] ToArray(Object[] arr) {
		try {
			return arrayList.toArray(arr);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
}
