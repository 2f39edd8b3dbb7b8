package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;

/**
 *         Interface for Internal Cache Object
 */
public interface IInternalCache
{
/**
 * Returns true if this container is empty.
 *
 *	@return	boolean			True if the container is empty; false otherwise.
 */
	public boolean				IsEmpty();

/**
 * Returns true if this container contains an entry for the given key.
 *	The key must be a valid key of the proper data type that maps to an
 *	element in the collection.  This method will look into all recurse
 *	into all sub-containers and attempt to locate the key.
 *
 *	@param	key				The cache's hash key.
 *	@return	boolean			True if the container contains the key.
 */
	public boolean				ContainsKey(Object key);

/**
 * Returns true if this container contains the given value.
 * This method will look into all recurse into all sub-containers and attempt to
 * locate the value.
 *
 *	@param	value			The cache's value to locate in the container.
 *	@return	boolean			True if the container contains the value.
 */
	public boolean				ContainsValue(Object value);

/**
 * 	Gets the value of the element from the collection.
 *	The key must be a valid key of the proper data type that maps to an
 *	element in the collection.  This method will look into all
 *	sub-containers and attempt to locate the key.
 *
 * @param	key					The cache's hash key.
 * @return	Object				The cache value if it exists, otherwise null.
 */
	public Object 				GetElement(Object key);

/**
 * Adds the name/value pair to the collection as a new item.
 *	The key must be a valid key of the proper data type that maps to this
 *	container or one of its sub-containers.  The value cannot be a null
 *	reference.
 *
 * @param	key		 			The cache's hash key.
 * @param	value	 			The cache value.
 */
	public void					PutElement(Object key, Object value);

/**
 * Removes the element corresponding to the key.
 *	The key must be a valid key of the proper data type that maps to an
 *	element in the collection.  This method will look into all recurse into
 *	all sub-containers and attempt to locate and remove the key.
 *
 * @param	key				The cache's hash key.
 */
	public void					RemoveElement(Object key);

/**
 * Returns the total number of elements in the container.
 *	This method will not recurse into sub-containers.
 *
 *	@return		int			The number of elements in the container.
 */
	public int					GetSize();

/**
 *	Clears the container of all items.
 */
	public void					Clear();

/**
 * Returns a list of keys for the container.
 *	This method will not recurse into sub-containers.
 *
 *	@return	IXPEnumerator	A list of keys stored in the container.
 */
	public IXPEnumerator		GetKeys();

/**
 * Returns a list of elements in the container.
 *	This method will not recurse into sub-containers.
 *
 *	@return	IXPEnumerator	A list of elements stored in the container.
 * */
	public IXPEnumerator		GetElements();

}
