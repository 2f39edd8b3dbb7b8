package com.lansadex.openkernel.exceptions;

import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchProfileResponse;

/**
 * A specialization of the OpenSearchIOException class that can cache
 * information about partially failed index and profile operations.
 * 
 *
 */
public class OpenSearchConvertException extends OpenSearchIOException
{
  protected ISearchDoc[] _failedDocs;
  protected ISearchIndexResponse _indexResponse = null;
  protected ISearchProfileResponse _profileResponse = null;

  /**
   * Create an exception that will be thrown to the client code.
   *
   * @param message String
   * @param failedDocs ISearchDoc[]
   * @param indexResponse ISearchIndexResponse
   */
  protected OpenSearchConvertException(String message,
                                     ISearchDoc[] failedDocs,
                                     ISearchIndexResponse indexResponse)
  {
    super(message);
    _failedDocs = failedDocs;
    _indexResponse = indexResponse;
  }

  /**
   * Create an exception that will be thrown to the client code.
   *
   * @param message String
   * @param failedDocs ISearchDoc[]
   * @param profileResponse ISearchProfileResponse
   */
  protected OpenSearchConvertException(String message,
                                     ISearchDoc[] failedDocs,
                                     ISearchProfileResponse profileResponse)
  {
    super(message);
    _failedDocs = failedDocs;
    _profileResponse = profileResponse;
  }

  /**
   * Used to access the profile documents that failed the index or profile
   * operations that led to this exception.
   *
   * @return ISearchDoc[] profile documents that failed the index or profile
   *   operation.
   */
  public ISearchDoc[] GetFailedDocs()
  {
    return _failedDocs;
  }

  /**
   * If this exception was thrown because profile documents failed an index
   * operation, then the ISearchIndexResponse will contain data such as the
   * amount of time the index operation took, macro-stats like how many
   * profile docs failed indexing, and specific information about what profile
   * docs failed and why they failed.
   *
   * @return ISearchIndexResponse
   */
  public ISearchIndexResponse GetIndexResponse()
  {
    return _indexResponse;
  }

  /**
   * If this exception was thrown because profile documents failed a profile
   * operation, then the ISearchProfileResponse will contain data such as the
   * amount of time the profile operation took, macro-stats like how many
   * profile docs failed, and specific information about what profile
   * docs failed and why they failed.
   *
   * @return ISearchProfileResponse
   */
  public ISearchProfileResponse GetProfileResponse()
  {
    return _profileResponse;
  }

}
