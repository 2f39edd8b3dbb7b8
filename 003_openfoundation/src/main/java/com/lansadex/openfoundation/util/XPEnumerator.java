package com.lansadex.openfoundation.util;

import java.util.Enumeration;
import java.util.Iterator;

public class XPEnumerator implements IXPEnumerator {
	private Enumeration enumerator = null;

	private Iterator iterator = null;

	private boolean isBOC = true; // We are at the beginning of the collection

	private boolean IsEOC = false; // we are at the end of collection (used to
									// pin this object to the last item)

	private boolean IsEnumeration() {
		try {
			return (enumerator != null);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Constructor for internal framework use only...
	 * 
	 * @param enumerator
	 *            Legal non-null value.
	 */
	public XPEnumerator(Enumeration enumerator) {
		try {
			this.enumerator = enumerator;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Constructor for internal framework use only...
	 * 
	 * @param iterator
	 *            Legal non-null value.
	 */
	public XPEnumerator(Iterator iterator) {
		try {
			this.iterator = iterator;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	private Object m_currentObject = null;

	public Object GetCurrent() {
		if ((true == isBOC) || (true == IsEOC))
			throw new XPIllegalStateException(
					"The XPEnumerator is positioned before the first element of the collection or after the last element.");

		return m_currentObject;
	}

	public boolean MoveNext() {
		try {
			isBOC = false;
			if (IsEnumeration()) {
				if (enumerator.hasMoreElements()) {
					m_currentObject = enumerator.nextElement();
					return true;
				} else {
					m_currentObject = null;
					IsEOC = true;
					return false;
				}
			} else {
				// Its an iterator
				if (iterator.hasNext()) {
					m_currentObject = iterator.next();
					return true;
				} else {
					m_currentObject = null;
					IsEOC = true;
					return false;
				}
			}
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
}
