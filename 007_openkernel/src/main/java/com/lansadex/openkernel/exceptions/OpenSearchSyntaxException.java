package com.lansadex.openkernel.exceptions;

/**
 * Thrown by SyntaxVisitor when it encounters nodes it knows nothing about.<br/>
 *  
 **/
public class OpenSearchSyntaxException extends OpenSearchException
{
    public OpenSearchSyntaxException(String mesg)
    {
        super(mesg);
    }
}
