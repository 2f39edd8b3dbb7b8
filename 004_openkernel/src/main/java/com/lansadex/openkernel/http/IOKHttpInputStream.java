package com.lansadex.openkernel.http;

public interface IOKHttpInputStream
{
    public abstract int Read(byte abyte0[], int i, int j, int k);

    public abstract byte[] Read(int i);

    public abstract boolean Push(byte abyte0[]);

    public abstract boolean Close();

    public abstract boolean IsOpen();
}
