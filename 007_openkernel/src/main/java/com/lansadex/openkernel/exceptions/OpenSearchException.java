package com.lansadex.openkernel.exceptions;

/**
 * Base class for all OpenSearch API exception classes.
 * 
 *
 */
public class OpenSearchException extends OKException
{
  /**
   * Use this constructor to throw a new exception describing an error caused
   * by a general internal failure -- usually caused by a bug in the 
   * OpenSearch API Implementation.
   */
  public OpenSearchException()
  {
    super();
  }


  /**
   * Use this constructor to throw a new exception describing an error caused
   * by incorrect use of the API by client code.
   *
   * @param error - a description of the incorrect usage
   */
  public OpenSearchException(String error)
  {
    super(error);
  }

  /**
   * Use this constructor to repackage an exception that represents a specific
   * failure of the OpenSearch API into one that represents a general failure.
   *
   * @param ex an exception that represents a specific failure of the
   *   OpenSearch API.
   */
  public OpenSearchException(Exception ex)
  {
    super(ex);
  }

  /**
   * Use this constructor to repackage an exception that represents a specific
   * failure of the OpenSearch API into one that represents a general failure,
   * but is accompanied by additional information about the failure.
   *
   * @param error - a description of the failure
   * @param ex an exception that represents a specific lower-level failure of 
   *   the OpenSearch API.
   */
  public OpenSearchException(String error, Exception ex)
  {
    super(error, ex);
  }

}
