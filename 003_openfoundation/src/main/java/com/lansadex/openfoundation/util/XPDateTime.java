package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.internationalization.XPLocale;

import java.text.DateFormat;
import java.util.Date;

/**
 * The XPDateTime class represents an immutable instance of time
 */
public class XPDateTime implements IXPComparable{

	/** An immutable instance of time*/
	protected Date dt;
	/**
	 * This formatter is built once, with the default locale as it stands when the class loads, and
	 * is shared by all instances. Use it only inside a synchronized block on itself.
	 */
	private static final DateFormat dfLong = DateFormat.getDateTimeInstance(
			DateFormat.LONG, DateFormat.LONG);

	/**
	 * Default constructor (single result)
	 * This constructs am XPDateTime object using the current time
	 */
	public XPDateTime() {
		try {
			dt = new Date();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * constructor (single result)
	 * This constructs am XPDateTime object  with the given date set
	 * @param millisecondsSinceEpoch long	
	 */
	public XPDateTime(long millisecondsSinceEpoch) {
		try {
			dt = new Date(millisecondsSinceEpoch);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * constructor (single result)
	 * This constructs am XPDateTime object  with the given date set
	 * @param date Date	
	 */
	public XPDateTime(Date date) {
		try {
			dt = date;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns true if this XPDateTime instance is after the given date 
	 * @param when XPDateTime
	 * @return true if this XPDateTime instance is after the given date, false otherwise 
	 */
	public boolean After(XPDateTime when) {
		try {
			// Both After and Before are strict, so equal times return false from each.
			return dt.after(when.dt);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Returns true if this XPDateTime instance is before the given date 
	 * @param when XPDateTime
	 * @return true if this XPDateTime instance is before the given date, false otherwise
	 */
	public boolean Before(XPDateTime when) {
		try {
			return dt.before(when.dt);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Get the milliseconds from January 1, 1970, 00:00:00
	 * @return long 
	 */
	public long GetTimeInMilliSeconds() {
		try {
			return dt.getTime();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Get the underlying object for this XPDateTime instance
	 * @return Date
	 */
	public Date GetUnderlyingObject() {
		try {
			return dt;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Converts the XPDateTime value to its equivalent string representation using 
	 * the specified culture-specific format information
	 * @param locale XPLocale
	 * @return String
	 */
	public String ToString(XPLocale locale) {
		try {
			// A fresh formatter is built on each call, so no lock is needed. A null locale fails
			// here and is rethrown through XPException.
			DateFormat localised = DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.LONG, locale.GetUnderlyingObject());
			return localised.format(dt);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Converts the XPDateTime value to its equivalent string representation using 
	 * the default format
	 * @return String
	 */
	public String ToString() {
		try {
			// DateFormat instances are not thread-safe, so every use of the shared dfLong
			// formatter must hold this lock; without it, concurrent calls can produce garbled
			// output.
			synchronized (dfLong) {
				return dfLong.format(dt);
			}
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Converts the XPDateTime value to its equivalent string representation using 
	 * the default format
	 * @return String
	 */
	public String toString() {
		try {
			return ToString();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Compares the underlying object of the current instance with the underlying 
	 * object of another instances
	 * @param obj Object 
	 * @return A signed number indicating the relative values of this instance 
	 * and the specified instance 
	 */
	public int CompareTo(Object obj) {
        if (null == obj) {
            throw new XPNullPointerException("Can not compare null value to XPDateTime");
        }

        // Null and foreign types throw XP exceptions instead of returning a sign.
        if ( obj instanceof XPDateTime) {
            return CompareTo((XPDateTime)obj);
        }
        throw new XPClassCastException("Class cast exception: " + obj.getClass().getName());
	}
	
	/**
	 * Compares the underlying object of the current instance with the underlying 
	 * object of another instances
	 * @param date XPDateTime
	 * @return A signed number indicating the relative values of this instance 
	 * and the specified instance 
	 */
	public int CompareTo(XPDateTime date){
		if (null == date) {
            throw new XPNullPointerException("Can not compare null value to XPDateTime");
        }
		return this.dt.compareTo(date.GetUnderlyingObject());		
	}
	/**
	 * Compares the underlying object of the current instance with the underlying 
	 * object of another instances
	 * @param obj Object 
	 * @return A signed number indicating the relative values of this instance 
	 * and the specified instance 
	 */
	public int compareTo(Object obj) {
		// This delegates so that both spellings share one null and type check.
		return CompareTo(obj);
	}

    /**
     * Determines whether this XPDateTime object is near the given XPDateTime object 
     * @param timeToCompare 
     * @param withinNumSeconds 
     * @return true if within number of seconds boundary, false otherwise
     */
    public boolean IsNear(XPDateTime timeToCompare, int withinNumSeconds) {
        if ( timeToCompare == null ) {
            throw new XPIllegalArgumentException("XPDateTime cannot be null. ");
        }
        if ( withinNumSeconds < 0 ) {
            throw new XPIllegalArgumentException("Number of second cannot be negative. ");
        }
        long myMilliSec = this.dt.getTime();
        long milliSec = timeToCompare.GetTimeInMilliSeconds();
        // The absolute value makes the result the same whichever of the two times is earlier.
        long timeDiffInMilliSec = Math.abs(myMilliSec - milliSec);
        // The 1000L promotes the product to long, so large second counts cannot overflow int. The
        // bound is inclusive: with 5 seconds, a 5000 ms gap returns true and a 5001 ms gap returns
        // false.
        if ( timeDiffInMilliSec > withinNumSeconds * 1000L ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true if both instances represent the same time
     * @param date XPDateTime
     * @return true if they are equal, false otherwise
     */
	public boolean Equals(XPDateTime date) {
        // Equality is by millisecond value, which matches hashCode because Date hashes from that
        // same value. A null argument throws NullPointerException.
        return (this.GetTimeInMilliSeconds() == date.GetTimeInMilliSeconds());
    }

	/**
	 * Returns if the underlying object of the current instance eqauls 
	 * to the underlying object of another instances
	 * @param obj Object 
	 * @return true if they are equal, false otherwise
	 */
    public boolean equals(Object obj) {
        // A null or non-XPDateTime argument returns false rather than throwing.
        if (obj instanceof XPDateTime) {
            return Equals((XPDateTime)obj);
        }
        return false;
    }

	/**
	 * Returns a  hash value of the underlying object of the current 
	 * instance in this XPDateTime instance
	 * @return integer to represent a hash value 
	 */
    public int hashCode() {
    	return dt.hashCode();
    }
}
