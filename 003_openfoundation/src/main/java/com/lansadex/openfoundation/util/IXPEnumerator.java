package com.lansadex.openfoundation.util;

/**
 * The standard Enumerator interface. This generic interface defines how
 * collections of different types can be traversed as a collection using an
 * iterator. As part of the iterator model of progressive state stepping, it
 * defines GetCurrent to return the current element in the enumeration, and
 * MoveNext to update the current element by one step.
 * <p>
 * Note that <code>Enumerator</code> and <code>Iterator</code> are not the same
 * things.
 * <p>
 * This interface is not intended to be implemented by clients.
 * 
 */
public interface IXPEnumerator {

  /**
   * Returns the current value in the enumeration sequence. This value will be
   * <code>null</code> if the enumeration has reached the end (i.e., a call to
   * <code>MoveNext()</code> has returned false) or if there are no elements in
   * the collection.
   * 
   * @return the current element in the enumeration sequence;
   */
  public Object GetCurrent();

  /**
   * Advances to the next object in the enumeration.
   * 
   * @return true if there are more objects to be iterated in the enumeration,
   *         false if at the end of the enumeration sequence.
   */
  public boolean MoveNext();

}
