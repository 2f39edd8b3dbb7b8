package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Platform portable object representing a time zone.
 */
public class XPTimeZone 
{
	/*
	 * Time zone ID that stands for the current time zone.
	 */ 
	private static final String DEFAULT_TIME_ZONE = "-1";
	private TimeZone timeZone;
	private GregorianCalendar gc;
	
	/**
	 * Create an instance of this object with the current platform time zone.
	 * 
	 */
	public XPTimeZone() 
	{
		try
		{
			timeZone = TimeZone.getDefault();
			gc	=	new GregorianCalendar();
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Create a portable time zone object based on the time zone that is already loaded in
	 * this particular platform.  This is primarily used by the infrastructure.  
	 * 
	 * @param timeZone The time zone that is used to represent this portable time zone.
	 */
	public XPTimeZone(TimeZone timeZone)
	{
		try
		{
			this.timeZone = timeZone;
			gc = new GregorianCalendar();
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Return this time zone's standard name.  It will not be dependent on daylight
	 * time.
	 * 
	 * @return The standard name of this time zone.
	 */
	public String GetStandardName() 
	{
		try
		{
			return timeZone.getDisplayName(false, TimeZone.SHORT);			
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Return this time zone's name that is used during daylight saving time.  This
	 * may be the same as the standard name if this time zone does not support
	 * daylight saving time.
	 * 
	 * @return The daylight name of this time zone.
	 */
	public String GetDaylightName() 
	{
		try
		{
			return timeZone.getDisplayName(true, TimeZone.SHORT);
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Return the ID of this time zone.
	 * 
	 * @return The timezone name of this time zone.
	 */
	public String GetTZName()
	{
		try 
		{
			return timeZone.getID();
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Return the system's time zone.
	 * 
	 * @return The system's time zone.
	 */
	public static XPTimeZone GetCurrentTimeZone()
	{
		try
		{
			return new XPTimeZone(TimeZone.getDefault());
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Return the time zone given by the name passed in.
	 * @param ID The name of the time zone that you are interested in.
	 * 
	 * @return The time zone named ID.
	 */
	public static XPTimeZone GetTimeZone(String ID)
	{
		try
		{
			// an ID of -1 means the current time zone
			if(DEFAULT_TIME_ZONE.equals(ID)){
				return GetCurrentTimeZone();
			}

			return new XPTimeZone(TimeZone.getTimeZone(ID));
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Return all of the timezone names that are available on this platform.  This
	 * may or may not include all time zones available in the world. 
	 * 
	 * @return An array of names of all of the available time zones.
	 */
	public static String[] GetAvailableTimeZoneNames()
	{
		try
		{
			 return TimeZone.getAvailableIDs();
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Return all of the timezone names that are available on this platform for a particular
	 * offset.  This may or may not include all time zones available of this offset in the 
	 * world.
	 * @param offset The time zone offset in milisecons.
	 * @return An array of names of all of the available time zones with the given offset.
	 */
	public static String[] GetAvailableTimeZoneNames(long offset)
	{
		try
		{
			 return TimeZone.getAvailableIDs((int)offset);
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
		
	/**
	 * Return whether or not the given date falls in daylight saving time in this time zone.
	 * @param dateTime A date/time that you are interested in.
	 * @return true if the date is in daylight saving time.
	 */
	public boolean IsDaylightSavingTime(XPDateTime dateTime)
	{
		try
	    {
			   return timeZone.inDaylightTime(dateTime.GetUnderlyingObject());
	    }
		catch(Exception e)
	    {
			throw XPException.GetInstance(e);
	    }
	}
	
	/**
	 * Get the utc offset from this time zone in milliseconds. if the date is passed to calculate the offset. 
	 * @param dateTime: The date for which offset needs to be calculated.
	 * @return long: The utcOffset.
	 */
	public long GetUtcOffset(XPDateTime dateTime)
	{
		try
		{
			Date dt = dateTime.GetUnderlyingObject();
			return this.timeZone.getOffset(dt.getTime());
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Get the java time zone object that is associated with this PT time zone.  For some XA code
	 * we will need to use native java time zone objects instead of PT time zone objects.
	 * 
	 * @return The underlying java time zone object associated with this time zone.
	 */
	public TimeZone GetUnderlyingObject()
	{
		try
		{
			return this.timeZone;
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
}
