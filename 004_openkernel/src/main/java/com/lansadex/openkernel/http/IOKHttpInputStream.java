/*
 * Declares the read side of a body stream. A read can fill a slice of a caller's buffer or return
 * a new array, and Push feeds bytes into the stream.
 */
package com.lansadex.openkernel.http;

public interface IOKHttpInputStream
{
    /**
     * Returns an int count, and each read carries its own timeout in milliseconds.
     */
    public abstract int Read(byte arrBuffer[], int iOffset, int iLength, int iTimeOutMilliSecs);

    public abstract byte[] Read(int iTimeOutMilliSecs);

    public abstract boolean Push(byte arrBuffer[]);

    public abstract boolean Close();

    public abstract boolean IsOpen();
}
