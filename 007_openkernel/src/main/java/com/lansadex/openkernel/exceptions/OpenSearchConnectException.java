package com.lansadex.openkernel.exceptions;

/**
 * 
 * This exception should be thrown when the OpenSearch API Library fails
 * to establish a connection.
 * 
 *
 */
public class OpenSearchConnectException extends OpenSearchIOException
{
  /**
   * This constructor should be used when throwing a new
   * OpenSearchException for an unknown error.
   *
   */
  public OpenSearchConnectException()
  {
    super();
  }


  /**
   * This constructor should be used when throwing a new
   * OpenSearchException for a known error.
   *
   * @param error error message describing the exception.
   */
  public OpenSearchConnectException(String error)
  {
    super(error);
  }

  /**
   * This constructor should be used when repackaging
   * other exceptions.
   *
   * @param ex chained exception.
   */
  public OpenSearchConnectException(Exception ex)
  {
    super(ex);
  }

  /**
   * This constructor should be used when throwing a new
   * OpenSearchException for a known error and also repackaging
   * other exceptions. For example, if a ServicesException was thrown
   * during a logging operation, the chained exception is the
   * ServicesException and the error is something specific to the Search
   * API such as, "Could not log query due to internal logging error."
   *
   * @param error error message describing the exception.
   * @param ex chained exception.
   */
  public OpenSearchConnectException(String error, Exception ex)
  {
    super(error, ex);
  }
}
