/*
 * Wraps a java.net.URL, parsing strings into it and rethrowing parse failures as
 * XPMalformedURLException, then exposes the wrapped URL and its string form.
 */
package com.lansadex.openfoundation.util;

import java.net.MalformedURLException;
import java.net.URL;

public class XPURL
{
  URL url;

  public XPURL(URL url)
  {
    this.url = url;
  }

  public XPURL(String string) throws XPMalformedURLException
  {
    try
    {
      url = new URL(string);
    }
    catch (MalformedURLException e)
    {
      // The caught exception is passed in, so callers handle one library type.
      throw new XPMalformedURLException(e);
    }
  }

  public String ToString()
  {
    return url.toString();
  }

  public URL GetUnderlyingObject()
  {
    return url;
  }
}
