package com.lansadex.openfoundation.util;

import java.io.UnsupportedEncodingException;

/**
 * <p>This class is a data type conversion class.  The class provides 
 * methods for converting primitive data types, their wrapper classes 
 * and Strings into other primitive data types, E.G. byte -> short, 
 * short -> int, String -> long, etc.</p>
 *
 * <p>The conversion methods throw an XPFormatException if the given 
 * value can not be converted.  For example, XPConvert.ToByte(198) 
 * would throw an XPFormatException since the value 198 can not be 
 * converted to a byte value; the largest byte in Java is 127.</p>
 *
 * <p>The ToX(Object) methods of the XPConvert class allow for the 
 * conversion of objects that are instances of primitive type wrapper 
 * classes, such as java.lang.Boolean, or Strings.  They throw an 
 * XPNullPointerException for a null reference and an XPFormatException 
 * for unsupported types or values that do not fit the requested type.</p>
 */
public class XPConvert
{

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(boolean val)
    {
        return val;
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(byte val)
    {
        return (0 != val);
    }

    /**
     * <p>Conversion from char to boolean is not supported.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @exception XPFormatException Always thrown.
     *
     * @return Never returns.
     */
    public static boolean ToBoolean(char val)
    {
        throw new XPFormatException("Conversion from char to boolean not supported");
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The double value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(double val)
    {
        return (0d != val);
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(short val)
    {
        return (0 != val);
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(int val)
    {
        return (0 != val);
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(long val)
    {
        return (0L != val);
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The Object containing a value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to boolean");
        }
        else if (val instanceof Boolean)
        {
            return ToBoolean(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToBoolean(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToBoolean(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToBoolean(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToBoolean(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToBoolean(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToBoolean(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToBoolean(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToBoolean((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to boolean not supported");
        }
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The value to convert to a boolean.
     *
     * @return The argument as a boolean.
     */
    public static boolean ToBoolean(float val)
    {
        return (0f != val);
    }

    /**
     * <p>Converts the argument to a boolean value.</p>
     *
     * @param val The String representing a boolean value to convert 
     * to a boolean value.
     *
     * @return The argument as a boolean.
     *
     * @exception XPFormatException Thrown in the event that the String 
     * is not "true", "True", "1", "false", "False", or "0".
     * @exception XPNullPointerException Thrown in the event that the String
     * is null.
     */
    public static boolean ToBoolean(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        else if (val.equals("true") || val.equals("True")
            || val.equals("1"))
        {
            return true;
        }
        else if (val.equals("false") || val.equals("False")
            || val.equals("0"))
        {
            return false;
        }
        else
        {
            throw new XPFormatException("String value " + val + " cannot be parsed into " +
                    "a boolean value. String must be \"true\", \"True\", \"false\", or \"False\".");
        }
    }

    /**
     * <p>Converts the argument to a byte value.</p>
     *
     * @param val The value to convert to a byte.
     *
     * @return The argument as a byte.
     */
    public static byte ToByte(boolean val)
    {
        if (val)
        {
            return (byte) 1;
        }
        else
        {
            return (byte) 0;
        }
    }

    /**
     * <p>Converts the argument to a byte value.</p>
     *
     * @param val The value to convert to a byte.
     *
     * @return The argument as a byte.
     */
    public static byte ToByte(byte val)
    {
        return val;
    }

    /**
     * <p>Converts the argument to a byte value.</p>
     *
     * @param val The char value to convert to a byte.
     *
     * @exception XPFormatException Thrown in the event that the character is
     * larger than the largest byte in Java, which is 127.
     *
     * @return The character converted to a byte.
     */
    public static byte ToByte(char val)
    {
        if (Byte.MAX_VALUE < val)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " + Byte.MAX_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts the double value to a byte value.</p>
     *
     * @param val The double value to be converted to a byte.
     *
     * @exception XPFormatException Thrown in the event that the double greater
     * than Byte.MAX_VALUE or lower than Byte.MIN_VALUE.
     *
     * @return The double value converted to a byte.
     */
    public static byte ToByte(double val)
    {
        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " +
                Byte.MAX_VALUE + " or lower than the minimum byte " + Byte.MIN_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts the short to a byte value.</p>
     *
     * @param val The short value to convert to a byte.
     *
     * @exception XPFormatException Thrown in the event that the short is larger
     * than the largest byte in Java, which is 127, or lower than the smallest
     * byte in Java, which is -128.
     *
     * @return The short converted to a byte.
     */
    public static byte ToByte(short val)
    {
        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " +
                Byte.MAX_VALUE + " or lower than the minimum byte " + Byte.MIN_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts the int to a byte value.</p>
     *
     * @param val The int value to convert to a byte value.
     *
     * @exception XPFormatException Thrown in the event that the value is larger
     * than the largest byte in Java, which is 127, or lower than the smallest
     * byte in Java, which is -128.
     *
     * @return The converted byte.
     */
    public static byte ToByte(int val)
    {
        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " +
                Byte.MAX_VALUE + " or lower than the minimum byte " + Byte.MIN_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts the long to a byte value.</p>
     *
     * @param val The long value to convert to a byte.
     *
     * @exception XPFormatException Thrown in the event that the long is larger
     * than the largest byte in Java, which is 127, or lower than the smallest
     * byte in Java, which is -128.
     *
     * @return The given long converted to a byte.
     */
    public static byte ToByte(long val)
    {
        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " +
                Byte.MAX_VALUE + " or lower than the minimum byte " + Byte.MIN_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts an Object to a byte value.</p>
     *
     * @param val The value to convert to a byte.
     *
     * @exception XPFormatException Thrown in the event that the value is larger
     * than the largest byte in Java, which is 127, or lower than the smallest
     * byte in Java, which is -128, or the Object type is not supported.
     * @exception XPNullPointerException Thrown in the event that the 
     * Object reference is null.
     *
     * @return The Object converted to a byte.
     */
    public static byte ToByte(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to byte");
        }
        else if (val instanceof Boolean)
        {
            return ToByte(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToByte(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToByte(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToByte(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToByte(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToByte(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToByte(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToByte(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToByte((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to byte not supported");
        }
    }

    /**
     * <p>Converts the float value to a byte value.</p>
     *
     * @param val The float value to convert to a byte.
     *
     * @exception XPFormatException Thrown in the event that the value is 
     * greater than the largest byte in Java, which is 127, or lower 
     * than the smallest byte in Java, which is -128.
     *
     * @return The float value converted to a byte.
     */
    public static byte ToByte(float val)
    {
        if (Byte.MAX_VALUE < val || val < Byte.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum byte " +
                Byte.MAX_VALUE + " or lower than the minimum byte " + Byte.MIN_VALUE);
        }
        return (byte)val;
    }

    /**
     * <p>Converts the String to a byte value.</p>
     *
     * @param val The String containing a byte value to convert to a byte value.
     *
     * @exception XPNullPointerException Thrown in the event that the String
     * is null.
     * @exception XPException Thrown in the event that the String
     * is not convertible to a byte value.
     *
     * @return The String value converted to a byte.
     */
    public static byte ToByte(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Byte.parseByte(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance(nfe);
        }
    }


    /**
     * <p>Converts the integer argument to a character value.</p>
     *
     * @param val The int representing a character to convert to a 
     * a character.
     *
     * @exception XPFormatException Thrown in the event that the 
     * value is greater than the largest character in Java, which is 65535, 
     * or lower than the smallest character in Java, which is 0.
     *
     * @return The argument as a char.
     */
    public static char ToChar(int val)
    {
        if (val<=Character.MAX_VALUE && val>=Character.MIN_VALUE )
        {
            return (char) val;
        }
        else{
            throw new XPFormatException("The value " + val + " is greater than the maximum character " + Character.MAX_VALUE+ " or lower than the minimum character " + Character.MIN_VALUE);
        }
    }


        /**
     * <p>Converts the argument to a double value.</p>
     *
     * @param val The value to convert to a double.
     *
     * @return The argument as a double.
     */
    public static double ToDouble(boolean val)
    {
        if (val)
        {
            return 1.0d;
        }
        else
        {
            return 0.0d;
        }
    }

    /**
     * <p>Converts the argument to a double value.</p>
     *
     * @param val The argument to convert to a double.
     *
     * @return The converted value.
     */
    public static double ToDouble(byte val)
    {
        return (double)val;
    }

    /**
     * <p>Conversion from char to double is not supported.</p>
     *
     * @param val The char value to convert to a double.
     *
     * @exception XPFormatException Always thrown.
     *
     * @return Never returns.
     */
    public static double ToDouble(char val)
    {
        throw new XPFormatException("Conversion from char to double not supported");
    }

    /**
     * <p>Returns the double value.</p>
     *
     * @param val The double value to convert to a double.
     *
     * @return The converted double value.
     */
    public static double ToDouble(double val)
    {
        return val;
    }

    /**
     * <p>Converts the short value to a double value.</p>
     *
     * @param val The short value to convert to a double.
     *
     * @return The converted short value.
     */
    public static double ToDouble(short val)
    {
        return (double)val;
    }

    /**
     * <p>Converts the integer value to a double value.</p>
     *
     * @param val The integer value to convert to a double.
     *
     * @return The converted integer value.
     */
    public static double ToDouble(int val)
    {
        return (double)val;
    }

    /**
     * <p>Converts the long value to a double value.</p>
     *
     * @param val The long value to convert to a double.
     *
     * @return The converted long value.
     */
    public static double ToDouble(long val)
    {
        return (double)val;
    }

    /**
     * <p>Converts the Object to a double.</p>
     *
     * @param val The Object to convert to a double.
     *
     * @exception XPNullPointerException Thrown in the event that the 
     * Object reference is null.
     *
     * @return The Object converted to a double.
     */
    public static double ToDouble(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to double");
        }
        else if (val instanceof Boolean)
        {
            return ToDouble(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToDouble(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToDouble(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToDouble(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToDouble(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToDouble(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToDouble(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToDouble(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToDouble((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to double not supported");
        }
    }

    /**
     * <p>Converts the float argument to a double.</p>
     *
     * @param val The float to convert to a double.
     *
     * @return The float converted to a double.
     */
    public static double ToDouble(float val)
    {
        return (double)val;
    }

    /**
     * <p>Converts the String value to a double value.</p>
     *
     * @param val The String value to convert to a double.
     *
     * @exception XPNullPointerException Thrown in the event that the 
     * String reference is null.
     * @exception XPException Thrown in the event that the value 
     * contained in the String can not be converted to a double.
     *
     * @return The converted double value.
     */
    public static double ToDouble(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Double.parseDouble(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance("Cannot convert " + val + " to Double:" + nfe.getMessage(), nfe);
        }
    }

    /**
     * <p>Converts the argument to a short value.</p>
     *
     * @param val The value to convert to a short.
     *
     * @return The argument as a short.
     */
    public static short ToShort(boolean val)
    {
        if (val)
        {
            return (short)1;
        }
        return (short)0;
    }

    /**
     * <p>Converts the argument to a short value.</p>
     *
     * @param val The argument to convert to a short.
     *
     * @return The converted value.
     */
    public static short ToShort(byte val)
    {
        return val;
    }

    /**
     * <p>Converts the argument to a short value.</p>
     *
     * @param val The char value to convert to a short.
     *
     * @exception XPFormatException Thrown in the event that the character is
     * larger than the largest short in Java, which is 32767.
     *
     * @return The character converted to a short.
     */
    public static short ToShort(char val)
    {
        if (Short.MAX_VALUE < val)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum short " + Short.MAX_VALUE);
        }
        return (short)val;
    }

    /**
     * <p>Converts the double value to a short value.</p>
     *
     * @param val The double value to convert to a short.
     *
     * @exception XPFormatException Thrown in the event that the double
     * is greater than the largest short in Java, which is 32767, 
     * or lower than the smallest short in Java, which is -32768.
     *
     * @return The double value converted to a short.
     */
    public static short ToShort(double val)
    {
        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum short " + Short.MAX_VALUE
                + " or lower than the minimum short " + Short.MIN_VALUE);
        }
        return (short)val;
    }

    /**
     * <p>Returns the short argument.</p>
     *
     * @param val The short to return.
     *
     * @return The argument returned.
     */
    public static short ToShort(short val)
    {
        return (short)val;
    }

    /**
     * <p>Converts the int argument to a short value.</p>
     *
     * @param val The int to convert to a short.
     *
     * @exception XPFormatException Thrown in the event that the int
     * is greater than the largest short in Java, which is 32767, 
     * or lower than the smallest short in Java, which is -32768.
     *
     * @return The given int converted to a short.
     */
    public static short ToShort(int val)
    {
        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum short " +  
                Short.MAX_VALUE + " or lower than the minimum short " + Short.MIN_VALUE);
        }
        return (short)val;
    }

    /**
     * <p>Converts the long argument to a short value.</p>
     *
     * @param val The long to convert to a short.
     *
     * @exception XPFormatException Thrown in the event that the long
     * is greater than the largest short in Java, which is 32767, 
     * or lower than the smallest short in Java, which is -32768.
     *
     * @return The given long converted to a short.
     */
    public static short ToShort(long val)
    {
        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum short " +  
                Short.MAX_VALUE + " or lower than the minimum short " + Short.MIN_VALUE);
        }
        return (short)val;
    }

    /**
     * <p>Converts the Object to a short value.</p>
     *
     * @param val The Object to convert to a short.
     *
     * @exception XPNullPointerException Thrown in the event that the 
     * Object reference is null.
     *
     * @return The Object converted to a short.
     */
    public static short ToShort(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to short");
        }
        else if (val instanceof Boolean)
        {
            return ToShort(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToShort(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToShort(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToShort(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToShort(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToShort(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToShort(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToShort(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToShort((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to short not supported");
        }
    }

    /**
     * <p>Converts the float value to a short value.</p>
     *
     * @param val The float value to convert to a short.
     *
     * @exception XPFormatException Thrown in the event that the float
     * is greater than the largest short in Java, which is 32767, 
     * or lower than the smallest short in Java, which is -32768.
     *
     * @return The float converted to a short.
     */
    public static short ToShort(float val)
    {
        if (Short.MAX_VALUE < val || val < Short.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum short " +  
                Short.MAX_VALUE + " or lower than the minimum short " + Short.MIN_VALUE);
        }
        return (short)val;
    }

    /**
     * <p>Converts the String argument to a short value.</p>
     *
     * @param val The String to convert to a short.
     *
     * @exception XPException Thrown in the event that the String is
     * greater than the largest short in Java, which is 32767, 
     * or lower than the smallest short in Java, which is -32768, or
     * the String value is not an String representation of a short value.
     * @exception XPNullPointerException Thrown in the event that the String 
     * reference is null.
     *
     * @return The String value converted to a short.
     */
    public static short ToShort(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Short.parseShort(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance(nfe);
        }
    }

    /**
     * <p>Converts the argument to an integer value.</p>
     *
     * @param val The value to convert to an integer.
     *
     * @return The argument as an integer.
     */
    public static int ToInteger(boolean val)
    {
        if (val)
        {
            return 1;
        }
        return 0;
    }

    /**
     * <p>Converts the argument to an integer value.</p>
     *
     * @param val The argument to convert to an integer.
     *
     * @return The converted value.
     */
    public static int ToInteger(byte val)
    {
        return (int)val;
    }

    /**
     * <p>Converts the argument to an integer value.</p>
     *
     * @param val The char value to convert to an integer.
     *
     * @return The character converted to an integer.
     */
    public static int ToInteger(char val)
    {
         return val;
    }

    /**
     * <p>Converts the double value to an integer value.</p>
     *
     * @param val The double value to convert to an integer.
     *
     * @exception XPFormatException Thrown in the event that the double 
     * is greater than the largest integer in Java, which is 2147483647, 
     * or lower than the smallest integer in Java, which is -2147483648.
     *
     * @return The double value converted to an integer.
     */
    public static int ToInteger(double val)
    {
        if (Integer.MAX_VALUE < val || val < Integer.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum integer " + Integer.MAX_VALUE
                + " or lower than the minimum integer " + Integer.MIN_VALUE);
        }
        return (int)val;
    }

    /**
     * <p>Converts the short value to an integer value.</p>
     *
     * @param val The short value.
     *
     * @return The short value converted to an integer.
     */
    public static int ToInteger(short val)
    {
        return (int)val;
    }

    /**
     * <p>Returns the int argument.</p>
     *
     * @param val The int to return.
     *
     * @return The argument returned.
     */
    public static int ToInteger(int val)
    {
        return (int)val;
    }

    /**
     * <p>Converts the long argument to an integer value.</p>
     *
     * @param val The long to convert to an integer.
     *
     * @exception XPFormatException Thrown in the event that the long
     * is greater than the largest integer in Java, which is 2147483647, 
     * or lower than the smallest integer in Java, which is -2147483648.
     *
     * @return The given long converted to an integer.
     */
    public static int ToInteger(long val)
    {
        if (Integer.MAX_VALUE < val || val < Integer.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum integer " + Integer.MAX_VALUE
                + " or lower than the minimum integer " + Integer.MIN_VALUE);
        }
        return (int)val;
    }

    /**
     * <p>Converts the Object to an integer value.</p>
     *
     * @param val The Object to convert to an integer.
     *
     * @exception XPFormatException Thrown in the event that the value
     * cannot be converted to an integer.
     * @exception XPNullPointerException Thrown in the event that the argument
     * has a null value.
     *
     * @return The Object converted to a integer.
     */
    public static int ToInteger(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to integer");
        }
        else if (val instanceof Boolean)
        {
            return ToInteger(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToInteger(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToInteger(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToInteger(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToInteger(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToInteger(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToInteger(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToInteger(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToInteger((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to integer not supported");
        }
    }

    /**
     * <p>Converts the float value to an integer value.</p>
     *
     * @param val The float value to convert to an integer.
     *
     * @exception XPFormatException Thrown in the event that the float
     * is greater than the largest integer in Java, which is 2147483647, 
     * or lower than the smallest integer in Java, which is -2147483648.
     *
     * @return The float value converted to an integer.
     */
    public static int ToInteger(float val)
    {
        if (Integer.MAX_VALUE < val || val < Integer.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum integer " + Integer.MAX_VALUE
                + " or lower than the minimum integer " + Integer.MIN_VALUE);
        }
        return (int)val;
    }

    /**
     * <p>Converts the String value to an integer value.</p>
     *
     * @param val The String value to convert to an integer.
     *
     * @exception XPNullPointerException Thrown in the event that the String
     * is null.
     * @exception XPException Thrown in the event that the String
     * cannot be converted to an integer value.
     *
     * @return The converted integer value.
     */
    public static int ToInteger(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Integer.parseInt(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance(nfe);
        }
    }

    /**
     * <p>Converts the argument to a long value.</p>
     *
     * @param val The value to convert to a long.
     *
     * @return The argument as a long.
     */
    public static long ToLong(boolean val)
    {
        if (val)
        {
            return (long)1;
        }
        return (long)0;
    }

    /**
     * <p>Converts the argument to a long value.</p>
     *
     * @param val The argument to convert to a long.
     *
     * @return The converted value.
     */
    public static long ToLong(byte val)
    {
        return (long)val;
    }

    /**
     * <p>Converts the argument to a long value.</p>
     *
     * @param val The char value to convert to a long.
     *
     * @return The character converted to a long.
     */
    public static long ToLong(char val)
    {
        return (long)val;
    }

    /**
     * <p>Converts the double value to a long value.</p>
     *
     * @param val The double value to convert to a long.
     *
     * @exception XPFormatException Thrown in the event that the double 
     * is greater than the largest long in Java, which is 9223372036854775807, 
     * or lower than the smallest long in Java, which is -9223372036854775808
     *
     * @return The double converted to a long.
     */
    public static long ToLong(double val)
    {
        if (Long.MAX_VALUE < val || val < Long.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum long " +
                Long.MAX_VALUE + " or lower than the minimum long " + Long.MIN_VALUE);
        }
        return (long)val;
    }
    
    /**
     * <p>Converts the short value to a long value.</p>
     *
     * @param val The short to convert to a long.
     *
     * @return The short value converted to a long.
     */
    public static long ToLong(short val)
    {
        return (long)val;
    }

    /**
     * <p>Converts the integer value to a long value.</p>
     *
     * @param val The integer value to convert to a long.
     *
     * @return The given integer converted to a long.
     */
    public static long ToLong(int val)
    {
        return (long)val;
    }

    /**
     * <p>Convert the long value to a long value.</p>
     *
     * @param val The long value to convert to a long.
     *
     * @return The argument as a long.
     */
    public static long ToLong(long val)
    {
        return val;
    }

    /**
     * <p>Converts an Object to a long value.</p>
     *
     * @param val The Object to convert to a long.
     *
     * @exception XPFormatException Thrown in the event that the Object 
     * cannot be converted to a long.
     * @exception XPNullPointerException Thrown in the event that the Object
     * reference is null.
     *
     * @return The converted long value.
     */
    public static long ToLong(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to long");
        }
        else if (val instanceof Boolean)
        {
            return ToLong(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToLong(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToLong(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToLong(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToLong(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToLong(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToLong(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToLong(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToLong((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to long not supported");
        }
    }

    /**
     * <p>Converts the float value to a long value.</p>
     *
     * @param val The float value to convert to a long.
     *
     * @exception XPFormatException Thrown in the event that the float
     * is greater than the largest long in Java, which is 9223372036854775807, 
     * or lower than the smallest long in Java, which is -9223372036854775808.
     *
     * @return The float value converted to a long.
     */
    public static long ToLong(float val)
    {
        if (Long.MAX_VALUE < val || val < Long.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum long " +
                Long.MAX_VALUE + " or lower than the minimum long " + Long.MIN_VALUE);
        }
        return (long)val;
    }

    /**
     * <p>Converts the String value to a long.</p>
     *
     * @param val The String value to convert to a long.
     *
     * @exception XPException Thrown in the event that the String
     * cannot be converted to a long value.
     * @exception XPNullPointerException Thrown in the event that the String
     * reference is null.
     *
     * @return The converted long value.
     */
    public static long ToLong(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Long.parseLong(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance(nfe);
        }
    }

    /**
     * <p>Converts the argument to a float value.</p>
     *
     * @param val The value to convert to a float.
     *
     * @return The argument as a float.
     */
    public static float ToFloat(boolean val)
    {
        if (val)
        {
            return 1f;
        }
        else
        {
            return 0f;
        }
    }

    /**
     * <p>Converts the argument to a float value.</p>
     *
     * @param val The argument to convert to a float.
     *
     * @return The converted value.
     */
    public static float ToFloat(byte val)
    {
        return (float)val;
    }

    /**
     * <p>Conversion from char to float is not supported.</p>
     *
     * @param val The char value to convert to a float.
     *
     * @exception XPFormatException Always thrown.
     *
     * @return Never returns.
     */
    public static float ToFloat(char val)
    {
        throw new XPFormatException("Conversion from char to float not supported");
    }

    /**
     * <p>Converts the double value to a float value.</p>
     *
     * @param val The double value to convert to a float.
     *
     * @exception XPFormatException Thrown in the event that the absolute 
     * value of a non-zero double is greater than Float.MAX_VALUE or lower 
     * than Float.MIN_VALUE.
     *
     * @return The double converted to a float.
     */
    public static float ToFloat(double val)
    {
        if (val == 0)
        {
            return (float)val;
        }
        else if (Float.MAX_VALUE < Math.abs(val) || Math.abs(val) < Float.MIN_VALUE)
        {
            throw new XPFormatException("The value " + val + " is greater than the maximum float " +
                Float.MAX_VALUE + " or lower than the minimum float " + Float.MIN_VALUE);
        }
        return (float)val;
    }

    /**
     * <p>Converts the short argument to a float value.</p>
     *
     * @param val The short to convert to a float.
     *
     * @return The short value converted to a float.
     */
    public static float ToFloat(short val)
    {
        return (float)val;
    }

    /**
     * <p>Converts the int to a float value.</p>
     *
     * @param val The int argument to convert to a float.
     *
     * @return The integer converted to a float.
     */
    public static float ToFloat(int val)
    {
        return (float)val;
    }

    /**
     * <p>Converts the long argument to a float value.</p>
     *
     * @param val The long to convert to a float.
     *
     * @return The long converted to a float.
     */
    public static float ToFloat(long val)
    {
        return (float)val;
    }

    /**
     * <p>Converts the Object to a float value.</p>
     *
     * @param val The Object argument to convert to a float.
     *
     * @exception XPNullPointerException Thrown in the event that the 
     * Object reference is null.
     * @exception XPFormatException Thrown in the event that the 
     * Object cannot be converted to a float value.
     *
     * @return The converted float value.
     */
    public static float ToFloat(Object val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Cannot convert null value to float");
        }
        else if (val instanceof Boolean)
        {
            return ToFloat(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToFloat(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToFloat(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToFloat(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToFloat(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToFloat(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToFloat(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToFloat(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToFloat((String)val);
        }
        else
        {
            throw new XPFormatException("Conversion from Object of type " + val.getClass() + " to float not supported");
        }
    }

    /**
     * <p>Converts the float value into a float.</p>
     *
     * @param val The float value to convert to a float.
     *
     * @return The float value.
     */
    public static float ToFloat(float val)
    {
        return val;
    }

    /**
     * <p>Converts the String value to a float value.</p>
     *
     * @param val The String value to convert to a float.
     *
     * @exception XPNullPointerException Thrown in the event that the 
     * String reference is null.
     * @exception XPException Thrown in the event that the 
     * String cannot be converted to a float value.
     *
     * @return The converted float value.
     */
    public static float ToFloat(String val)
    {
        if (null == val)
        {
            throw new XPNullPointerException("Value cannot be null");
        }
        try
        {
            return Float.parseFloat(val);
        }
        catch (NumberFormatException nfe)
        {
            throw XPException.GetInstance(nfe);
        }
    }

    /**
     * <p>Converts the boolean value to a String value.</p>
     *
     * @param val The boolean value to convert to a String.
     *
     * @return The boolean value converted to a String.
     */
    public static String ToString(boolean val)
    {
        if (val)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

    /**
     * <p>Converts the byte value to a String value.</p>
     *
     * @param val The byte value to convert to a String.
     *
     * @return The byte value converted to a String.
     */
    public static String ToString(byte val)
    {
        return Byte.toString(val);
    }

    /**
     * <p>Converts the char value to a String value.</p>
     *
     * @param val The char value to convert to a String.
     *
     * @return The char value converted to a String.
     */
    public static String ToString(char val)
    {
        return String.valueOf(val);
    }

    /**
     * <p>Converts the double value to a String value.</p>
     *
     * @param val The double value to convert to a String.
     *
     * @return The double value converted to a String.
     */
    public static String ToString(double val)
    {
        return Double.toString(val);
    }

    /**
     * <p>Converts the short value to a String value.</p>
     *
     * @param val The short value to convert to a String.
     *
     * @return The short value converted to a String.
     */
    public static String ToString(short val)
    {
        return Short.toString(val);
    }

    /**
     * <p>Converts the int value to a String value.</p>
     *
     * @param val The int value to convert to a String.
     *
     * @return The int value converted to a String.
     */
    public static String ToString(int val)
    {
        return Integer.toString(val);
    }

    /**
     * <p>Converts the long value to a String value.</p>
     *
     * @param val The long value to convert to a String.
     *
     * @return The long value converted to a String.
     */
    public static String ToString(long val)
    {
        return Long.toString(val);
    }

    /**
     * <p>Converts the Object object to a String value.</p>
     *
     * @param val The Object containing the value to convert.
     *
     * @return Returns the Object converted to a String, or null if the 
     * Object is null; if the Object is not a primitive wrapper or String, 
     * the Object.toString method is called and its result is returned.
     */
    public static String ToString(Object val)
    {
        if (null == val)
        {
            return null;
        }
        else if (val instanceof Boolean)
        {
            return ToString(((Boolean)val).booleanValue());
        }
        else if (val instanceof Byte)
        {
            return ToString(((Byte)val).byteValue());
        }
        else if (val instanceof Character)
        {
            return ToString(((Character)val).charValue());
        }
        else if (val instanceof Double)
        {
            return ToString(((Double)val).doubleValue());
        }
        else if (val instanceof Short)
        {
            return ToString(((Short)val).shortValue());
        }
        else if (val instanceof Integer)
        {
            return ToString(((Integer)val).intValue());
        }
        else if (val instanceof Long)
        {
            return ToString(((Long)val).longValue());
        }
        else if (val instanceof Float)
        {
            return ToString(((Float)val).floatValue());
        }
        else if (val instanceof String)
        {
            return ToString((String)val);
        }
        return val.toString();
    }

    /**
     * <p>Converts the float value to a String value.</p>
     *
     * @param val The float value to convert to a String.
     *
     * @return The float value converted to a String.
     */
    public static String ToString(float val)
    {
        return Float.toString(val);
    }

    /**
     * <p>Converts the String value to a String.</p>
     *
     * @param val The String value to convert to a String.
     *
     * @return The String returned.
     */
    public static String ToString(String val)
    {
        return val;
    }
    
    
    /**
     * <p>Converts String value to a byte array with the given encoding.</p>
     *
     * @param source The String value to convert.
     * @param encoding The encoding to use; only UTF-8 is supported.
     *
     * @return The byte array converted
     */
    public static byte[] ToByteArray(String source, String encoding)
    {
    	if(null == source) 
    	{
    		throw new XPNullPointerException("source cannot be null");
    	}
    	// Only UTF-8 is supported; any other encoding ends in an XPException
    	try
    	{
	    	if(encoding.toUpperCase().equals("UTF-8"))
	    	{
	    		return source.getBytes(encoding);
	    	}
    	}
    	catch(UnsupportedEncodingException e)
    	{
    		XPException.GetInstance(e);
    	}
		throw new XPException("unsupported encoding");
    }
    
    
    /**
     * <p>Converts the String to a char array</p>
     *
     * @param source The String to convert.
     *
     * @return The converted char array
     */
    public static char[] ToCharArray(String source)
    {
    	if (null == source)
    	{
    		throw new XPNullPointerException("source cannot be null");
    	}
    	try
    	{
    		return source.toCharArray();
    	}
    	catch(Exception e)
    	{
    		throw XPException.GetInstance(e);
    	}
    }
    
    
    /**
     * <p>Converts the integer to a Hex decimal presentation String</p>
     *
     * @param i The integer to convert.
     *
     * @return The hex string representation
     */
    public static String ToHexString(int i)
    {
    	return Integer.toHexString(i);
    }
    
    
    /**
     * <p>Converts the long to a Hex decimal presentation String</p>
     *
     * @param l The long to convert.
     *
     * @return The hex string representation
     */
    public static Object ToHexString(long l)
    {
    	return Long.toHexString(l);
    }

}
