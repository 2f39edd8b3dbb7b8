package com.lansadex.openfoundation.util;

/**
 * Thrown when an application attempts to use null in a case where an object is required.
*/

public class XPNullPointerException extends XPException
{
	/** Constructor **/
	public XPNullPointerException()
	{
		super();
	}
	
	/** Constructor
	 * @param message Message
	 */
	public XPNullPointerException(String message)
	{
		super(message);
	}
	
	/** Constructor
	 * @param e Encapsulated Exception
	 */
	public XPNullPointerException(Throwable e)
	{
		super(e);
	}
	
	/** Constructor
	 * @param message Message
	 * @param e Encapsulated Exception
	 */
	public XPNullPointerException(String message, Throwable e)
	{
		super(message, e);
	}
}
