package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.internationalization.XPTimeZone;

import java.util.Calendar;

/**
 * A calendar: sets a date from its fields in a time zone.
 */
public class XPCalendar
{
	private Calendar calendar;

	private XPCalendar(Calendar calendar)
	{
		this.calendar = calendar;
	}

	/**
	 * Returns a calendar for the current time in the default time zone.
	 */
	public static XPCalendar GetInstance()
	{
		return new XPCalendar(Calendar.getInstance());
	}

	public void SetTimeZone(XPTimeZone timeZone)
	{
		calendar.setTimeZone(timeZone.GetUnderlyingObject());
	}

	/**
	 * Sets the date and time; milliseconds are cleared.
	 * @param month Month of the year, 1 to 12.
	 */
	public void Set(int year, int month, int day, int hour, int minute, int second)
	{
		calendar.set(year, month - 1, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public XPDateTime GetTime()
	{
		return new XPDateTime(calendar.getTime());
	}
}
