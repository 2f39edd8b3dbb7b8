package com.lansadex.openkernel.http;

public class OKHttpResponseCode
{
    private OKHttpResponseCode()
    {
    }

    /**
     * @return true for the client (4xx) and server (5xx) error codes
     */
    public static boolean IsError(int iResponseCode)
    {
        return iResponseCode >= 400;
    }
}
