package com.lansadex.openkernel.http;

public interface IOKHttpOutputStream
{

	public abstract int Write(byte abyte0[], int i, int j);

	public abstract boolean Put(byte abyte0[]);

	public abstract boolean Push(byte abyte0[]);

	public abstract boolean Close();

	public abstract boolean IsOpen();

	public abstract int GetStreamBytesBuffered();
}
