package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.internationalization.XPLocale;

/** 
 * String-based utility methods.
 * XPStringUtility is a set of static methods designed to  
 * increase the functionality of String.  If you need something 
 * that is not available, you can write your own static method here. Although these are part 
 * of the library, they should only be considered as Additional Library Functions, not as Core 
 * Library Functions.  
    @ppapi.category Utility
*/
public class XPStringUtility
{
    /** The default encoding type for all String methods */
    public static final String DEFAULT_ENCODING = "UTF-8";

    /** Answers the character at a specified position in the string.<br> <br> 
     * @param source The string of interest.
     * @param index The position (zero relative) of the desired character in the string.
     * @return A Character representing the character at the specified position in the string.
     * @ppapi.ignored private - not part of the document api
     */
    public static char CharAt(String source, int index)
    {
        try
        {
            return source.charAt(index);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
    * Compares two Strings, lexicographically comparing them based on value of each character. 
    * @param stringA the first String
    * @param stringB the second String
    * @return -1, 0, or 1 indicating that stringA 
    *         is less than, equal to, or greater than stringB, respectively
    * @throws XPIllegalArgumentException if stringA is null
    * @throws XPIllegalArgumentException if stringB is null
    * @ppapi.ignored private - not part of the document api
    */
    public static int Compare(String stringA, String stringB)
    {
        if (stringA == null)
        {
            throw new XPIllegalArgumentException("first argument is null");
        }
        if (stringB == null)
        {
            throw new XPIllegalArgumentException("second argument is null");
        }
        try
        {
            int res = stringA.compareTo(stringB);
            return res > 0 ? 1 : res >= 0 ? res : -1;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
    * Compares two Strings, lexicographically comparing them based on value of each character,
     * ignoring case considerations.
    * @param stringA the first String
    * @param stringB the second String
    * @return -1, 0, or 1 indicating that stringA 
    *         is less than, equal to, or greater than stringB, respectively
    * @throws XPIllegalArgumentException if stringA is null
    * @throws XPIllegalArgumentException if stringB is null
    * @ppapi.ignored private - not part of the document api
    */
    public static int CompareIgnoreCase(String stringA, String stringB)
    {
        if (stringA == null)
        {
            throw new XPIllegalArgumentException("first argument is null");
        }
        if (stringB == null)
        {
            throw new XPIllegalArgumentException("second argument is null");
        }
        try
        {
            int res = stringA.compareToIgnoreCase(stringB);
            return res > 0 ? 1 : res >= 0 ? res : -1;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String ends with the specified token. <br> <br> 
     * @param source The string which should end with " token ". Must not be null, no case transformation occurs.
     * @param token The string to be searched for at the end of " source ".  Must not be null, no case transformation occurs.
     * @return true if this String ends with the specified token; false otherwise.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @ppapi.ignored private - not part of the document api
     */
    public static boolean EndsWith(String source, String token)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        try
        {
            return source.endsWith(token);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
    * Returns whether two Strings are equal, ignoring case considerations.
    * @param stringA the first String
    * @param stringB the second String
    * @return true if the two Strings are the same, ignoring case considerations
    * @throws XPIllegalArgumentException if stringA is null
    * @throws XPIllegalArgumentException if stringB is null
    * @ppapi.ignored private - not part of the document api
    */
    public static boolean EqualsIgnoreCase(String stringA, String stringB)
    {
        if (stringA == null)
        {
            throw new XPIllegalArgumentException("first argument is null");
        }
        if (stringB == null)
        {
            throw new XPIllegalArgumentException("second argument is null");
        }
        try
        {
            return stringA.equalsIgnoreCase(stringB);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
     * This method makes sure that a bit of text has a particular ending at the end of it.  
     * It inspects the strIn.  If it already ends with strEndsWith, it returns strIn.
     * If it doesn't, it puts strEndsWith to the end of strIn and returns that resulting 
     * string.  If you are like most users, strEndsWith is a slash of some kind 
     * ("/").
     * @param strIn String to inspect
     * @param strEndsWith ending string to attempt
     * @return string that ends with strEndsWith
     * @throws XPIllegalArgumentException if strEndsWith is null
     * @throws XPIllegalArgumentException if strIn is null
     * @ppapi.ignored ()
     */
    public static String ForceEndsWith(String strIn, String strEndsWith)
    {
        if (strIn == null)
        {
            throw new XPIllegalArgumentException("strIn arg is null");
        }
        if (strEndsWith == null)
        {
            throw new XPIllegalArgumentException("strEndsWith arg is null");
        }
        try
        {
		      if (strIn.endsWith(strEndsWith))
            {
                return strIn;
            }
		      return new StringBuffer().append(strIn).append(strEndsWith).toString();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Converts a String into a byte array.
     * @ppapi.ignored private - not part of the document api
     * @param str the String to convert
     * @return a byte array containing the String
     * @throws XPIllegalArgumentException if str is null
     */
    public static byte[] GetBytes(String str)
    {
        if (str == null)
        {
            throw new XPIllegalArgumentException("argument is null");
        }
        try
        {
            return str.getBytes(XPStringUtility.DEFAULT_ENCODING);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Converts a String into a char array.
     * @ppapi.ignored private - not part of the document api
	 * @param str the String to convert
     * @return a char array containing the String
     * @throws XPIllegalArgumentException if str is null
     */
    public static char[] GetChars(String str)
    {
        if (str == null)
        {
            throw new XPIllegalArgumentException("argument is null");
        }
        try
        {
            return str.toCharArray();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Answers the position of the first occurrence of the specified character in this String.
     * The search for the first occurrence of the character begins with the
     * first character in the String.
     * @param source Must not be null, no case transformation occurs.
     * @param ch The character to find.
     * @return The position  of the first occurrence of the specified character in this String, or -1 if the specified character does not occur.
     * @throws XPIllegalArgumentException if source is null
     * @ppapi.ignored private - not part of the document api
     */
    public static int IndexOf(String source, char ch)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        try
        {
            return source.indexOf(ch);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Answers the position of the first occurrence of the specified character in this String
     * starting from the specified index.
     * <!-- |word|start|first|offset| -->
     * @param source Must not be null, no case transformation occurs.
     * @param ch The character to find.
     * @param fromIndex The position (zero relative) in this String to start the search.
     * @return The position of the first occurrence of the specified character in this String starting from the specified index, or -1 if the specified character does not occur.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if fromIndex is negative
     * @throws XPIllegalArgumentException if fromIndex is greater than or equal to the length of source
     * @ppapi.ignored private - not part of the document api
     */
    public static int IndexOf(String source, char ch, int fromIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (fromIndex < 0 || fromIndex >= source.length())
        {
            throw new XPIllegalArgumentException("From index was out of range.  Must be non-negative and less than the size of the source string.");
        }
        try
        {
            return source.indexOf(ch, fromIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String contains the specified token. <br> <br> 
     * @param source 
     * @param token The string to be searched for.
     * @return The starting index of " token " if  " source " contains " token "; -1 otherwise.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @throws XPIllegalArgumentException if token is length 0
     * @ppapi.ignored private - not part of the document api
     */
    public static int IndexOf(String source, String token)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        if (token.length() == 0)
        {
            throw new XPIllegalArgumentException("search token is length 0");
        }
        try
        {
            return source.indexOf(token);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String contains the specified token
     * starting from the specified index. 
     * <!-- |word|start|first|offset| -->
     * @param source Must not be null, no case transformation occurs.
     * @param token The string to be searched for.
     * @param fromIndex The position (zero relative) in this String to start the search.
     * @return The starting index of " token " if " source " contains and starts at " fromIndex " or later; -1 otherwise.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @throws XPIllegalArgumentException if token is length 0
     * @throws XPIllegalArgumentException if fromIndex is negative
     * @throws XPIllegalArgumentException if fromIndex is greater than or equal to the length of source
     * @ppapi.ignored private - not part of the document api
     */
    public static int IndexOf(String source, String token, int fromIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        if (token.length() == 0)
        {
            throw new XPIllegalArgumentException("search token is length 0");
        }
        if (fromIndex < 0 || fromIndex >= source.length())
        {
            throw new XPIllegalArgumentException("Index was out of range.  Must be non-negative and less than the size of the collection.");
        }
        try
        {
            return source.indexOf(token, fromIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Answers the position of the last occurrence of the specified character in this String.
     * The search for the last occurrence of the character begins with the
     * last character in the String.
     * @param source Must not be null, no case transformation occurs.
     * @param ch The character to find.
     * @return The position of the last occurrence of the specified character in this String, or -1 if the specified character does not occur.
     * @throws XPIllegalArgumentException if source is null
     * @ppapi.ignored private - not part of the document api
     */
    public static int LastIndexOf(String source, char ch)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source is null");
        }
        try
        {
            return source.lastIndexOf(ch);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Answers the position of the last occurrence of the specified character in this String
     * at or before the specified index.
     * <!-- |word|start|first|offset| -->
     * @param source Must not be null, no case transformation occurs.
     * @param ch The character to find.
     * @param fromIndex The position (zero relative) in this String to start the search.
     * @return The position of the last occurrence of the specified character in this String at or before the specified index, or -1 if the specified character does not occur. 
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if fromIndex is negative
     * @throws XPIllegalArgumentException if fromIndex is greater than or equal to the length of source
     * @ppapi.ignored private - not part of the document api
     */
    public static int LastIndexOf(String source, char ch, int fromIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (fromIndex < 0 || fromIndex >= source.length())
        {
            throw new XPIllegalArgumentException("Index was out of range.  Must be non-negative and less than the size of the collection.");
        }
        try
        {
            return source.lastIndexOf(ch, fromIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String contains the specified token,
     * searching backward from the end of " source "  . <br> <br> 
     * @param source Must not be null, no case transformation occurs.
     * @param token The string to be searched for.
     * @return The starting index of the last occurrence of " token " in " source " ; -1 otherwise.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @throws XPIllegalArgumentException if token is length 0
     * @ppapi.ignored private - not part of the document api
     */
    public static int LastIndexOf(String source, String token)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        if (token.length() == 0)
        {
            throw new XPIllegalArgumentException("search token is length 0");
        }
        try
        {
            return source.lastIndexOf(token);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String contains the specified token
     * beginning at or before a specified index. <br> <br>Returns the starting index of " token " if " source " contains it starting at or before " fromIndex " ; -1 otherwise.
     * @param source Must not be null, no case transformation occurs.
     * @param token The string to be searched for.
     * @param fromIndex The position (zero relative) in this String to start the search.
     * @return The starting index of " token "
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @throws XPIllegalArgumentException if token is length 0
     * @throws XPIllegalArgumentException if fromIndex is negative
     * @throws XPIllegalArgumentException if fromIndex is greater than or equal to the length of source
     * @ppapi.ignored private - not part of the document api
     */
    public static int LastIndexOf(String source, String token, int fromIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        if (token.length() == 0)
        {
            throw new XPIllegalArgumentException("search token is length 0");
        }
        if (fromIndex < 0 || fromIndex >= source.length())
        {
            throw new XPIllegalArgumentException("Index was out of range.  Must be non-negative and less than the size of the collection.");
        }
        try
        {
            return source.lastIndexOf(token, fromIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Determines whether or not this String starts with the specified token.
     * 	 The comparison is case sensitive.  
     * @param source Must not be null, no case transformation occurs.
     * @param token The string to be searched for at the start of " source ".  Must not be null, no case transformation occurs.
     * @return true if " source " begins with " token " ; false otherwise.
     * @throws XPIllegalArgumentException if source is null
     * @throws XPIllegalArgumentException if token is null
     * @ppapi.ignored private - not part of the document api
     */
    public static boolean StartsWith(String source, String token)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (token == null)
        {
            throw new XPIllegalArgumentException("search token is null");
        }
        try
        {
            return source.startsWith(token);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Provides the substring of this String from startIndex to the end of the String.
    * @param source Must not be null, no case transformation occurs.
    * @param startIndex  The starting position (zero relative) of the substring. 
    * @return The requested substring.
    * @throws XPIllegalArgumentException if source is null
    * @ppapi.ignored private - not part of the document api
    */
    public static String Substring(String source, int startIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        try
        {
            return source.substring(startIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Provides the substring of this String from startIndex to endIndex-1.
    * @param source Must not be null, no case transformation occurs.
    * @param startIndex The starting position (zero relative) of the substring.
    * @param endIndex The ending position (zero relative) of the substring; however the character at this position is not part of the result.  
    * @return The requested substring.
    * @throws XPIllegalArgumentException if source is null
    * @ppapi.ignored private - not part of the document api
    */
    public static String Substring(String source, int startIndex, int endIndex)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        try
        {
            return source.substring(startIndex, endIndex);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
     * Converts all of the characters in this String to lower case using the rules of the default locale. 
     * @param source Must not be null.
     * @return the String, converted to lowercase.
     * @throws XPIllegalArgumentException if source is null
     * @ppapi.ignored private - not part of the document api
     */
    public static String ToLowerCase(String source)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        try
        {
            return source.toLowerCase();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Converts all of the characters in this String to lower case using the rules of the provided XPLocale,
     * or of the default locale if locale is null. <br> <br> 
     * @param source Must not be null.
     * @param locale The XPLocale use as a guide for lowercasing " source ".
     * @return the String, converted to lowercase.  
     * @throws XPIllegalArgumentException if source is null
     * @ppapi.ignored private - not part of the document api
     */
    public static String ToLowerCase(String source, XPLocale locale)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("source string is null");
        }
        if (locale == null)
        {
            return ToLowerCase(source);
        }
        try
        {
            return source.toLowerCase(locale.GetUnderlyingObject());
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** 
     * Method to convert a String to an uppercase String using the default locale.
     * @param source The String to be converted to an uppercase String 
     * @return The converted uppercase String 
     * @throws XPIllegalArgumentException if source is null
     * @ppapi.ignored private - not part of the document api
     */
    public static String ToUpperCase(String source)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("XPStringUtility.ToUpperCase(str): source string is null");
        }
        try
        {
            return source.toUpperCase();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Method to convert a String to an uppercase String using the specified locale,
     * or the default locale if locale is null.
     * @param source The String to be converted to an uppercase String
     * @param locale The XPLocale object that hold the locale for this method
     * @return The converted uppercase String
     * @throws XPIllegalArgumentException if source is null.
     * @ppapi.ignored private - not part of the document api
     */
    public static String ToUpperCase(String source, XPLocale locale)
    {
        if (source == null)
        {
            throw new XPIllegalArgumentException("XPStringUtility.ToUpperCase(str, locale): source string is null");
        }
        if (locale == null)
        {
            return ToUpperCase(source);
        }
        try
        {
            return source.toUpperCase(locale.GetUnderlyingObject());
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Method for trimming whitespace from a String
     * @param str The String that is to have its whitespace trimmed.
     * @throws XPIllegalArgumentException if str is null.
     */
    public static String Trim(String str)
    {
        if (str == null)
        {
            throw new XPIllegalArgumentException("XPStringUtility.Trim(): source string is null");
        }
        try
        {
            return str.trim();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
