/*
 * Wraps a native KWIC entry whose tokens, context text, context window and field are read through
 * native calls, with start and end tags for matches set through SetHighlightTags; the only
 * constructor is protected and takes an existing handle.
 */
package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchContextWindow;
import com.lansadex.openkernel.search.ISearchKWIC;

public final class PRFKWIC extends PRFPeer implements ISearchKWIC {
	private static native void initIDs();

	static {
		initIDs();
	}

	protected PRFKWIC(long peerptr) {
		super(peerptr);
	}

	public synchronized native void nativeFree();

	public native void SetHighlightTags(String startTag,
			String endTag);

	public native String[] GetTokens();

	public native String GetContext();

	public native ISearchContextWindow GetContextWindow();

	public native String GetField();
}
