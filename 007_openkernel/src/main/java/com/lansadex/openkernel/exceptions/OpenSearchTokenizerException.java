package com.lansadex.openkernel.exceptions;

/**
 * OpenSearchTokenizerException<br/>
 * <p/>
 * Thrown by the parser when it encounters errors in tokenizing the input.<br/>
 *  
 **/
public class OpenSearchTokenizerException extends OpenSearchException
{
    public OpenSearchTokenizerException(String mesg)
    {
        super(mesg);
    }
}
