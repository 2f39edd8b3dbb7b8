package com.lansadex.openkernel.util;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;

public class OpenDBUtils 
{
    /**
     Adjusts an XPDateTime so that it has a resolution of one second - i.e.,
     it always ends in "...000".
     */
    
    static public XPDateTime NormalizeDate(XPDateTime xpd) 
    {
        try 
        {
			OpenCode.Assert(xpd != null, "Null XPDateTime passed to NormalizeDate()");
            return (new XPDateTime((xpd.GetTimeInMilliSeconds() / 1000) * 1000));
        }
        catch (Exception e) 
        {
			throw XPException.GetInstance(e);
        }
    }
}
