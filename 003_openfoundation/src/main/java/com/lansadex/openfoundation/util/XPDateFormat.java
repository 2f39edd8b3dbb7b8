package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.internationalization.XPTimeZone;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The XPDateFormat class converts between XPDateTime objects and Strings.
 */
public class XPDateFormat 
{
  private static final int NONE = -1;
  private static final int DATE = 0;
  private static final int TIME = 1;
  private static final int DATETIME = 2;

  /** Specifies a short form for the format of a date. */
  public static final int SHORT = 3;
  /** Specifies a medium form for the format of a date.*/
  public static final int MEDIUM = 2;
  /** Specifies a long form for the format of a date.	*/
  public static final int LONG = 1;
  /** Specifies a full form for the format of a date. */
  public static final int FULL = 0;
  /** Specifies the default form for the format of a date */
  public static final int DEFAULT = 2;	

  private SimpleDateFormat _df = null;

  /**
   * Constructor
   * @param datelength int
   * @param timelength int
   * @param type int
   * @param locale XPLocale
   * @param timezone XPTimeZone
   */
  private XPDateFormat(int datelength, int timelength, int type, XPLocale locale, XPTimeZone timezone) 
  {
    try {
      //If locale is null, set to default locale
      if(locale==null){
        locale = new XPLocale("");
      }
      //If timezone is null, set to default timezone
      if(timezone==null){
        timezone = XPTimeZone.GetCurrentTimeZone();
      }
      
      if(locale.GetLanguage().toLowerCase().equals("ko")){
      	//Korean uses hard coded patterns
      	 String format =  getKoreanDateFormatString(datelength, timelength, type);
         _df = new SimpleDateFormat(format, locale.GetUnderlyingObject());
      }else{
        switch(type){
          case DATE:
          		_df = (SimpleDateFormat)DateFormat.getDateInstance(datelength, locale.GetUnderlyingObject());
          		break;
          case TIME:
          		_df = (SimpleDateFormat)DateFormat.getTimeInstance(timelength, locale.GetUnderlyingObject());
          		break;
          case DATETIME:
          		_df = (SimpleDateFormat)DateFormat.getDateTimeInstance(datelength, timelength, 
          		locale.GetUnderlyingObject());
          		break;
          default:
            break;
        }
  	  }
      
      //Set timezone to the new DateFormat object
      _df.setTimeZone(timezone.GetUnderlyingObject());
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  private String getKoreanDateFormatString(int datelength,int timelength, int type){
 	  String dateStr;
	  switch(datelength)
	  {
		case FULL:
		dateStr = "yyyy'\uB144' M'\uC6D4' d'\uC77C' EEEE";
		break;
		case LONG:
		dateStr = "yyyy'\uB144' M'\uC6D4' d'\uC77C' EE";
		break;
		case SHORT:
		dateStr = "yy-MM-dd";
		break;
		case MEDIUM:
		default:
		dateStr = "yyyy-MM-dd";
		break;
 	  }
 	  
 	  String timeStr;
 	  switch(timelength){
 	  case FULL:
 		timeStr = "a hh'\uC2DC'mm'\uBD84'ss'\uCD08' z";
 		break;
 	  case  SHORT:
 		timeStr = "a h:mm";
 		break;
 	 case LONG:
 		timeStr = "a h:mm";
 		break;
 	 case MEDIUM:
 	 default:
 		timeStr = "a h:mm:ss";
 		break;
 	  }
 	  
 	String format;
 	 if(type == DATE){
 		 format = dateStr;
 	 }else if(type == TIME){
 		 format = timeStr;
 	 }else{
 		 format = dateStr + " " + timeStr;
 	 }	
 	 
 	 return format;
  }
  
  /**
   * Gets an instance of the XPDateFormat class.
   * use the default locale, timezone
   * @param datetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @return XPDateFormat
   */
  public static final XPDateFormat GetDateInstance(int datetype){
    try {
      return new XPDateFormat(datetype, NONE, DATE, null, null);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets an instance of the XPDateFormat class using a specific locale.
   * @param datetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @param locale The XPLocale, use the default locale if null
   * @param timezone The XPTimeZone, use the default timezone if null
   * @return XPDateFormat
   */
  public static final XPDateFormat GetDateInstance(int datetype, XPLocale locale, XPTimeZone timezone)
  {
    try {
      return new XPDateFormat(datetype,NONE,DATE,locale,timezone);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets an instance of the XPDateFormat class. use the default locale, timezone
   * @param timetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @return XPDateFormat
   */
  public static final XPDateFormat GetTimeInstance(int timetype)
  {
    try {
      return new XPDateFormat(NONE, timetype, TIME, null, null);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets an instance of the XPDateFormat class using a specific locale.
   * @param timetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @param locale The XPLocale, the default locale is used if null
   * @param timezone The XPTimeZone, the default timezone is used if null
   * @return XPDateFormat
   */
  public static final XPDateFormat GetTimeInstance(int timetype, XPLocale locale, XPTimeZone timezone)
  {
    try {
      return new XPDateFormat(NONE,timetype,TIME,locale,timezone);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets an instance of the XPDateFormat class. 
   * use the default locale, timezone
   * @param datetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @param timetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @return XPDateFormat
   */
  public static final XPDateFormat GetDateTimeInstance(int datetype, int timetype)
  {
    try {
      return new XPDateFormat(datetype,timetype,DATETIME,null, null);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets an instance of the XPDateFormat class using a specific locale.
   * @param datetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @param timetype Generally one of 
   * <ul>
   * <li>SHORT</li>
   * <li>MEDIUM</li>
   * <li>LONG</li>
   * <li>FULL</li>
   * <li>DEFAULT</li>
   * </ul>
   * @param locale The XPLocale, the default locale is used if null
   * @param timezone The XPTimeZone, the default timezone is used if null
   * @return XPDateFormat
   */
  public static final XPDateFormat GetDateTimeInstance(int datetype, int timetype, XPLocale locale, XPTimeZone timezone)
  {
    try {
      return new XPDateFormat(datetype,timetype,DATETIME,locale,timezone);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Formats an XPDateTime using the format model of this XPDateFormat object.
   * @param d XPDateTime
   * @return String
   */
  public String Format(XPDateTime d)
  {
    try {
      return _df.format(d.GetUnderlyingObject());
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Applies the given unlocalized pattern String to the date format.
   * @param pattern Pattern string
   */
  public void ApplyPattern(String pattern) 
  {
    try {
      _df.applyPattern(pattern);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Applies the given localized pattern String to the date format.
   * @param pattern Pattern string
   */
  public void ApplyLocalizedPattern(String pattern) 
  {
    try {
      _df.applyLocalizedPattern(pattern);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Gets the AM/PM names for the time of day. 
   * @return Strings array contain the AM/PM names
   */
  public String[] GetAmPmStrings()
  {
    try {
      return _df.getDateFormatSymbols().getAmPmStrings();
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Parse a String into an XPDateTime.
   * @param in Date/time string
   * @return XPDateTime
   */
  public XPDateTime Parse(String in) 
  {
    try {
      return new XPDateTime(_df.parse(in).getTime());
    }
    catch(ParseException pe){
      throw new XPFormatException(pe);
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Returns the pattern string of this XPDateFormat object.
   * @return String
   */
  public String ToPattern()
  {
    try {
      return _df.toPattern();
    }
    catch(Exception e){
      throw XPException.GetInstance(e);
    }
  }
}
