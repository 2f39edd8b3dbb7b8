/*
 * Declares the write side of a body stream. Write takes an offset and length into a buffer and
 * returns an int, while Put and Push take whole arrays. GetStreamBytesBuffered reports how many
 * bytes are held.
 */
package com.lansadex.openkernel.http;

public interface IOKHttpOutputStream
{

	public abstract int Write(byte arrBuffer[], int iOffset, int iLength);

	public abstract boolean Put(byte arrBuffer[]);

	public abstract boolean Push(byte arrBuffer[]);

	public abstract boolean Close();

	public abstract boolean IsOpen();

	public abstract int GetStreamBytesBuffered();
}
