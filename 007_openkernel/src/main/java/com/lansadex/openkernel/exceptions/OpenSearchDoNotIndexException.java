package com.lansadex.openkernel.exceptions;

/**
 * Any attempts to Index under ACL, without Authentication Manager installed,
 * cause DoNotIndexException exception.<br/>
 * 
 **/
public class OpenSearchDoNotIndexException extends OpenSearchException
{
    public OpenSearchDoNotIndexException(String mesg)
    {
        super(mesg);
    }
}
