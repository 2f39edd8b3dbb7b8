package com.lansadex.openkernel.exceptions;

/**
 * Thrown by the search API when a caller-specified profile field cannot be
 * successfully indexed or the providers do not conform to the DSF format.
 * 
 *
 */
public class OpenSearchDocFormatException extends OpenSearchException
{
  /**
   * Use this constructor to throw a new exception describing an error caused
   * by a general internal failure -- usually caused by a bug in the 
   * OpenSearch API Implementation.
   */
  public OpenSearchDocFormatException()
  {
    super();
  }

  /**
   * Use this constructor to throw a new exception describing a known error
   * caused by incorrect use of the API by client code.
   *
   * @param message - a description of the incorrect name that was used to
   *   specify a profile field
   */
  public OpenSearchDocFormatException(String message)
  {
    super(message);
  }
}
