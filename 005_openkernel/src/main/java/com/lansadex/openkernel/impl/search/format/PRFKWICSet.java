/*
 * Wraps a native KWIC set and turns its results into IXPEnumerator objects. The three iterator
 * lookups, for all entries, by field or by token, get a PRFKWICIterator from native code. They add
 * it to this set's children when it is not null and then wrap it. The two name lookups wrap native
 * string arrays instead, and HighlightFieldInDoc marks one field of a document with the given
 * tags.
 */
package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchKWICSet;

import java.util.ArrayList;
import java.util.Arrays;

public final class PRFKWICSet extends PRFPeer implements ISearchKWICSet {
	private static native void initIDs();

	static {
		initIDs();
	}

	protected PRFKWICSet(long peerptr) {
		super(peerptr);
		// Child list created here so that the iterator lookups have somewhere to register the
		// iterators they return.
		children = new ArrayList();
	}

	public synchronized native void nativeFree();

	public IXPEnumerator GetKWICsForField(String field) {
		PRFKWICIterator iter = nativeGetKWICsForField(field);
		if (iter != null) {
			// A null result is not registered; a non-null iterator becomes a child of this set
			// before it is wrapped.
			addChild((PRFPeer) iter);
		}
		return new XPEnumerator(iter);
	}

	public IXPEnumerator GetKWICsForToken(String token) {
		PRFKWICIterator iter = nativeGetKWICsForToken(token);
		if (iter != null) {
			addChild((PRFPeer) iter);
		}
		return new XPEnumerator(iter);
	}

	public IXPEnumerator GetMatchingFields() {
		String[] fields = nativeGetMatchingFields();
		// Arrays.asList gives a fixed-size view over the native array, so the enumerator walks the
		// strings in the order the native side returned them.
		return new XPEnumerator(Arrays.asList(fields).iterator());
	}

	public IXPEnumerator GetMatchingTokens() {
		String[] tokens = nativeGetMatchingTokens();
		return new XPEnumerator(Arrays.asList(tokens).iterator());
	}

	public IXPEnumerator GetKWICs() {
		PRFKWICIterator iter = nativeGetKWICs();
		if (iter != null) {
			addChild((PRFPeer) iter);
		}
		return new XPEnumerator(iter);
	}

	protected native PRFKWICIterator nativeGetKWICsForField(String field);

	protected native PRFKWICIterator nativeGetKWICsForToken(String token);

	protected native String[] nativeGetMatchingFields();

	protected native String[] nativeGetMatchingTokens();

	protected native PRFKWICIterator nativeGetKWICs();

	public native String HighlightFieldInDoc(ISearchDoc doc,
			String field, String startTag, String endTag)
			throws OpenSearchDocFormatException;
}
