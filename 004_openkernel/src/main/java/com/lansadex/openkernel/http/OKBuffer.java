/*
 * Wraps a byte array without copying it, with a start index and length marking the valid region;
 * GetData returns that same array. Capacity stays fixed at the array length, and reset widens the
 * region back to the whole array.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;

public class OKBuffer
{
    private byte _arrData[];
    private int _startIndex;
    private int _length;
    private int _capacity;

    private OKBuffer()
    {
    }

    /**
     * Rejects a region that ends past the array, e.g. a 10-byte array with start 4 and length 7.
     */
    private OKBuffer(byte arrData[], int startIndex, int length) throws XPIllegalArgumentException
    {
        if(arrData.length < startIndex + length)
            throw new XPIllegalArgumentException();
        _arrData = arrData;
        _startIndex = startIndex;
        _length = length;
        _capacity = arrData.length;
    }

    public static OKBuffer wrap(byte arrData[])
    {
        return new OKBuffer(arrData, 0, arrData.length);
    }

    public static OKBuffer wrap(byte arrData[], int startIndex, int length)
    {
        return new OKBuffer(arrData, startIndex, length);
    }

    public int SetLength(int newLength)
    {
        if(_length < newLength);
        _length = newLength;
        return _length;
    }

    public int GetStartIndex()
    {
        return _startIndex;
    }

    public int GetLength()
    {
        return _length;
    }

    public byte[] GetData()
    {
        return _arrData;
    }

    public void reset()
    {
        _startIndex = 0;
        _length = _capacity;
    }
}
