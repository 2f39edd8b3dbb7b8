/*
 * A query backed by a native peer. The public constructor has native code parse the raw query text
 * into a handle, which can fail with a tokenizer exception. The protected constructor adopts a
 * handle that already exists.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.query.PRFBaseQuery;
import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFInternalQuery
  extends PRFBaseQuery
  implements ISearchQuery
{
  private static native long createPeer(String rawQuery)
    throws OpenSearchTokenizerException;
  
  public PRFInternalQuery(String rawQuery)
    throws OpenSearchTokenizerException
  {
    super(createPeer(rawQuery));
  }
  
  /**
   * Wraps an existing native handle as it is, without parsing any text.
   */
  protected PRFInternalQuery(long peerptr)
  {
    super(peerptr);
  }
  
  public native String GetMainStatement();
}
