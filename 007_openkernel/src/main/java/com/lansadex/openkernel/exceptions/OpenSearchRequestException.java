package com.lansadex.openkernel.exceptions;

/**
 * Any attempts to Index or query Portal Search Server without first
 * initializing profile fields and profile field sets causes an RequestException exception.<br/>
 * 
 **/
public class OpenSearchRequestException
    extends OpenSearchException
{
    public OpenSearchRequestException(String mesg)
    {
        this(mesg,null);
    }

    public OpenSearchRequestException(String mesg, Exception chainedException)
    {
        super(mesg, chainedException);
    }
}
