package com.lansadex.openkernel.exceptions;

/**
 * Base class for all exception classes in the Search API that
 * represent some kind of IO failure. Client code should catch
 * this exception class if they are only interested in the fact 
 * that an IO failure occurred, without distinguishing between 
 * connection, network, authentication, or other such failures. 
 * 
 */
public class OpenSearchIOException extends OpenSearchException
{

  /**
   * Use this constructor to create an exception describing an IO error
   * that occurred, but no other specific error information is known. 
   */
  public OpenSearchIOException()
  {
    super();
  }


  /**
   * Use this constructor to repackage an exception that represents a specific
   * failure of the OpenSearch API that is somehow connected with IO failure.
   *
   * @param ex an exception that represents a specific IO failure of the
   *   OpenSearch API.
   */
  public OpenSearchIOException(Exception ex)
  {
    super(ex);
  }

  /**
   * Use this constructor to create an exception describing an IO failure
   * with a description of the failure.
   *
   * @param error - a description of the failure
   */
  public OpenSearchIOException(String error)
  {
    super(error);
  }


  /**
   * Use this constructor to repackage an exception that represents a specific
   * failure into an IO failure, but is accompanied by additional information
   * about the failure and a detailed error message.
   *
   * @param error - a description of the failure
   * @param ex an exception that represents a specific lower-level failure of 
   *   the OpenSearch API.
   */
  public OpenSearchIOException(String error, Exception ex)
  {
    super(error, ex);
  }

}
