/*
 * Builds a transaction identifier from a checkpoint, segment and offset by constructing the core
 * PRFTransactionID, so callers receive only the public ISearchTransactionID type.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import com.lansadex.openkernel.impl.search.core.PRFTransactionID;
import com.lansadex.openkernel.search.ISearchTransactionID;

public class PRFInternalFactory
{
  public static ISearchTransactionID createTransactionID(int checkpointID, int segmentID, int offset)
  {
    return new PRFTransactionID(checkpointID, segmentID, offset);
  }
}
