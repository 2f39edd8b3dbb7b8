/*
 * Wraps a java.lang.StringBuffer and exposes its editing operations under capitalised method
 * names; the Append, Insert, Remove, RemoveCharAt, Replace and Reverse methods return this, so
 * calls can be chained. Every call that reaches the buffer runs inside a try block whose catch
 * hands the exception to XPException.GetInstance and throws the result, so out-of-range indexes
 * and null arguments leave through that factory. The only state is the one buffer set by a
 * constructor, and ToString and toString both read it out as a String.
 */
package com.lansadex.openfoundation.util;

/**
 * XPStringBuilder is cross-platform wrapper for StringBuffer in Java, and StringBuilder in .NET
 * <B>ARCHITECTS ONLY - DO NOT USE! This class is part of our private API.</B>
 * @ppapi.category Utility
 * @undocumented ."Users should not use this class"
 */
public final class XPStringBuilder
{
    /**
     * All text lives here. StringBuffer synchronizes each single call, but a chain of calls such
     * as Append(a).Append(b) is not atomic as a whole.
     */
    private StringBuffer stringBuffer;

    public XPStringBuilder()
    {
        try
        {
            this.stringBuffer = new StringBuffer();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringBuilder(int capacity)
    {
        try
        {
            // A negative capacity makes StringBuffer throw NegativeArraySizeException, which is
            // passed through XPException.GetInstance like any other failure.
            this.stringBuffer = new StringBuffer(capacity);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringBuilder(String str)
    {
        try
        {
            // The buffer starts with str's contents and str.length() + 16 capacity; a null str
            // throws NullPointerException here.
            this.stringBuffer = new StringBuffer(str);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringBuilder(StringBuffer stringBuffer)
    {
        try
        {
            // Keeps the caller's buffer itself, not a copy, so edits through either object are
            // seen by the other. A null argument is accepted here and only fails on the first
            // later call.
            this.stringBuffer = stringBuffer;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringBuilder Append(boolean _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(char _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(char[] _value)
    {
        try
        {
            // A null array throws NullPointerException, unlike Append(String) and Append(Object),
            // which append the text "null".
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(char[] _value, int offset, int length)
    {
        try
        {
            // Appends length chars starting at offset; offset < 0, length < 0 or offset + length >
            // _value.length throws IndexOutOfBoundsException.
            this.stringBuffer.append(_value, offset, length);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(double _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(int _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(long _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(Object _value)
    {
        try
        {
            // Uses String.valueOf, so a null object appends "null" and any other object appends
            // its toString() result.
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(String _value)
    {
        try
        {
            this.stringBuffer.append(_value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Append(String _value, int offset, int length)
    {
        try
        {
            // Here offset and length are a start and a count of chars, not start and end:
            // Append("hello", 1, 3) appends "ell". The string is copied to a new array first, and
            // a null _value fails on toCharArray.
            this.stringBuffer.append(_value.toCharArray(), offset, length);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public char CharAt(int index)
    {
        try
        {
            // Valid indexes run from 0 to GetLength() - 1.
            return this.stringBuffer.charAt(index);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public int EnsureCapacity(int minimumCapacity)
    {
        try
        {
            // StringBuffer grows to the larger of minimumCapacity and twice the old capacity plus
            // 2. From the default capacity of 16, EnsureCapacity(20) gives 34, not 20.
            this.stringBuffer.ensureCapacity(minimumCapacity);
            // Returns the resulting capacity, which may be larger than the amount requested.
            return this.stringBuffer.capacity();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public int GetCapacity()
    {
        try
        {
            // Capacity is the allocated size and is always at least GetLength(), which counts only
            // the chars in use.
            return this.stringBuffer.capacity();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public int GetLength()
    {
        try
        {
            return this.stringBuffer.length();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringBuilder Insert(int offset, boolean _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, char _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, char[] _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int index, char[] _value, int offset, int length)
    {
        try
        {
            // index is the insert position in this builder, while offset and length pick a slice
            // of _value: on "AB", Insert(1, {'x','y','z'}, 1, 2) gives "AyzB".
            this.stringBuffer.insert(index, _value, offset, length);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, double _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, int _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, long _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, Object _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, String _value)
    {
        try
        {
            this.stringBuffer.insert(offset, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Insert(int offset, String _value, int index, int length)
    {
        try
        {
            // Copies the whole string to an array so that StringBuffer's char[] slice insert can
            // take index as a start and length as a count.
            char[] buffer = new char[_value.length()];
            _value.getChars(0, _value.length(), buffer, 0);
            // On "AB", Insert(1, "xyz", 1, 2) inserts "yz" and gives "AyzB"; index or length
            // outside _value throws.
            this.stringBuffer.insert(offset, buffer, index, length);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Remove(int start, int end)
    {
        try
        {
            // end is exclusive and is not a count: on "abcdef", Remove(1, 3) deletes "bc" and
            // leaves "adef". An end past the length is cut down to the length.
            this.stringBuffer.delete(start, end);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder RemoveCharAt(int start)
    {
        try
        {
            this.stringBuffer.deleteCharAt(start);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Replace(int start, int end, String _value)
    {
        try
        {
            // Replaces chars from start up to end, end exclusive, with the whole of _value. An end
            // past the length is cut down to the length, so "abc" with Replace(1, 10, "X") gives
            // "aX".
            this.stringBuffer.replace(start, end, _value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public XPStringBuilder Reverse()
    {
        try
        {
            // Surrogate pairs are kept in their order while the rest is reversed.
            this.stringBuffer.reverse();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
        return this;
    }

    public void SetCharAt(int index, char ch)
    {
        try
        {
            this.stringBuffer.setCharAt(index, ch);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void SetLength(int length)
    {
        try
        {
            this.stringBuffer.setLength(length);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String Substring(int start)
    {
        try
        {
            return this.stringBuffer.substring(start);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String Substring(int start, int end)
    {
        try
        {
            // end is exclusive: on "abcdef", Substring(1, 3) returns "bc".
            return this.stringBuffer.substring(start, end);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String ToString()
    {
        // Both spellings return the same text, so the wrapper works with callers that use either
        // name as well as with string concatenation and String.valueOf.
        return toString();
    }

    public String toString()
    {
        try
        {
            return this.stringBuffer.toString();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


}
