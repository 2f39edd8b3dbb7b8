package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.internationalization.XPTimeZone;

import java.text.NumberFormat;
import java.util.Locale;

public final class XPFormat
{
	/**
	 * Formats a number using locale specific formatting.
	 * @param inLocale The locale that defines the conventions for the format of the specified goal number.  Can be null, and
	       the default locale is used.
	 * @param number The number to be formatted.
	 * @return The formatted number.
	 * @throws XPException.
	 */	
	public static String Format(XPLocale inLocale, double number)
	{		
		try
		{	
			if(inLocale == null)
				return NumberFormat.getNumberInstance().format(number);
		
			Locale locale = inLocale.GetUnderlyingObject();
			return NumberFormat.getNumberInstance(locale).format(number);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Formats a number using locale specific formatting.
	 * @param inLocale The locale that defines the conventions for the format of the specified goal number.  Can be null, and
	       the default locale is used.
	 * @param number The number to be formatted.
	 * @return The formatted number.
	 * @throws XPException.
	 */		
	public static String Format(XPLocale inLocale, long number)
	{		
		try
		{			
			if(inLocale == null)
				return NumberFormat.getNumberInstance().format(number);
				
			Locale locale = inLocale.GetUnderlyingObject();
			return NumberFormat.getNumberInstance(locale).format(number);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}	
		
	/**
	 * Substitutes the tokens in the given pattern with the corresponding objects in the given argument array. A token is
	   considered within the pattern if it is contained within a pair of curly braces ('{' and '}'). Objects in the argument
	   list which are not numbers or instances of XPDateTime are converted to their string values using the String's
	   toString method. Numbers are converted to Strings using the default locale's number format without grouping.
	   XPDateTime objects are converted to Strings using XPDateFormat.Format with the default locale and the current time
	   zone. If no object in the argument list has index n, then the token {n} is left unchanged on return. If a token in
	   the argument list is a null object, then the index denoted by the token is replaced by the String "null" in the
	   corresponding position in the pattern.
	 * @param pattern The string to be formatted.
	 * @param args An array of objects that are to be formatted and placed into the set of tokens found in the pattern.
	 * @return A formatted string.
	 * @throws XPException.
	 */
	public static String Format(String pattern, Object[] args)
	{
		return FormatHelper(null, pattern, args);
	}
	
	/**
	 * Substitutes the tokens in the given pattern for with the corresponding objects in the given argument array. A token is
	   considered within the pattern if it is contained within a pair of curly braces ('{' and '}'). Objects in the argument
	   list which are not numbers or instances of XPDateTime are converted to their string values using the String's
	   toString method. Numbers are converted to String(s) using the locale's number format without grouping. XPDateTime
	   objects are converted to Strings using XPDateFormat.Format with the locale and the time zone returned by
	   XPTimeZone.GetCurrentTimeZone. If no object in the argument list has the index n, then the token {n} is left
	   unchanged on return. If a token in the argument list is a null object, then the index denoted by the token is
	   replaced by the String "null" in the corresponding position in the pattern.
	 * @param inLocale The locale that defines the conventions for representing the various parts of the token.
	 * @param pattern The string to be formatted.
	 * @param args An array of objects that are to be formatted and placed into the set of tokens found in the pattern.
	 * @return A formatted string.
	 * @throws XPException.
	 */
	public static String Format(XPLocale inLocale, String pattern, Object[] args)
	{
		if (inLocale == null)
			inLocale = XPLocale.GetDefault();

		return FormatHelper(inLocale, pattern, args);
	}
	
	
	// Shared by the Format overloads; a null inLocale falls back to the default locale.
	private static String FormatHelper( XPLocale inLocale, String pattern, Object[] args )
	{
		// args is only accessed when a token is found in the pattern, so it is not checked here.
            if (pattern == null)
             throw new XPIllegalArgumentException("String to be formatted cannot be null");
      
            if (inLocale == null)
             inLocale = XPLocale.GetDefault();
      
            String substitutedToken = "{(\\d+)}";
            XPRegex tokenRegex = new XPRegex(substitutedToken);
      
            XPStringBuilder sbReturnValue = new XPStringBuilder();
            int startIndex = 0;
      
            XPMatch[] matches = tokenRegex.Matches(pattern);
            for (int i = 0; i < matches.length; i++)
            {
      
                int replaceIndex = matches[i].GetIndex();
                String digitString = matches[i].GetValue().substring(1, matches[i].GetLength() - 1);
                int index = XPConvert.ToInteger(digitString);
      
                if (index >= args.length)
                    continue;
      
                String leftSubString = XPStringUtility.Substring(pattern,
                        startIndex, replaceIndex);
      
                sbReturnValue.Append(leftSubString);
      
                Object currObj = args[index];
                String formattedObj = null;
      
                if (currObj == null)
                    formattedObj = "null";
                else if (currObj instanceof Number)
                {
                    // Numbers are formatted without grouping separators.
                    NumberFormat nf = NumberFormat.getInstance(inLocale.GetUnderlyingObject());
                    nf.setGroupingUsed(false);
                    formattedObj = nf.format(currObj);
                }
                else if (currObj instanceof XPDateTime)
                {
                    XPDateFormat xpdf = XPDateFormat.GetDateTimeInstance(
                            2,
                            2, inLocale, XPTimeZone
                                    .GetCurrentTimeZone());
      
                    formattedObj = xpdf.Format((XPDateTime) currObj);
                }
                else
                    formattedObj = currObj.toString();
      
                sbReturnValue.Append(formattedObj);
      
                startIndex = replaceIndex + matches[i].GetLength();
            }
      
            sbReturnValue.Append(XPStringUtility.Substring(pattern, startIndex));
      
            return sbReturnValue.ToString(); 
	}
}
