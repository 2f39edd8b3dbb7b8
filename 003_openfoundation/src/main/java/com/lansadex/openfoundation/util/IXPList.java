package com.lansadex.openfoundation.util;

/**
 * Interface to represent a list.
 * <p>
 * This interface is not intended to be implemented by clients.
 * 
 */
public interface IXPList extends IXPCollection {

	Object GetElement(int index);

	Object SetElement(int index, Object element);
}
