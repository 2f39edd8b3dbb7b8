/*
 * Exception subclass for search failures that involve an unrecognized type.
 */
package com.lansadex.openkernel.exceptions;

public class OpenSearchUnknownTypeException extends OpenSearchException
{
    public OpenSearchUnknownTypeException(String mesg)
    {
        super(mesg);
    }
}
