package com.lansadex.openfoundation.util;

/**
 * @exclude
 * One rethrow of an XPException: its type and message, and the stack trace at the point it was thrown before.
 */
class RethrowInfo
{
	private String typeAndMessage;
	private String stack;

	RethrowInfo(String typeAndMessage, String stack)
	{
		this.typeAndMessage = typeAndMessage;
		this.stack = stack;
	}

	String getTypeAndMessage()
	{
		return typeAndMessage;
	}

	String getStack()
	{
		return stack;
	}
}
