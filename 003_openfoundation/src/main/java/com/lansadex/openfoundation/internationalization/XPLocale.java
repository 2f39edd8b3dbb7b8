package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;

import java.util.Arrays;
import java.util.Locale;

/**
 * Class to represent a locale.  A locale represents a combination of language and country.
 * This object is used with foundation objects like string formatters that need to
 * know the locale.  This class is used instead of the Java locale in order to maintain
 * consistency between Java based components and non-Java based components.
 */
public class XPLocale
{
	/** the java locale associated with this locale
	 */
	private Locale locale;


	// supportedLocaleNames is the list of lowercase locale ids accepted by the constructors,
	// a language code optionally followed by a dash and a country code.
	// It is sorted on first use so that it can be binary searched.

	private static String[] supportedLocaleNames = {
		"","af","af-za","sq","sq-al","ar","ar-dz","ar-eg","ar-iq","ar-jo","ar-kw",
                "ar-lb","ar-ly","ar-ma","ar-om","ar-qa","ar-sa","ar-sy","ar-tn","ar-ae","ar-ye",
                "hy","hy-am","az","cy-az-az","lt-az-az","eu","eu-es","be","be-by","bg","bg-bg",
                "ca","ca-es","zh-hk","zh-mo","zh-cn","zh-chs","zh-sg","zh-tw","zh-cht","hr","hr-hr",
                "cs","cs-cz","da","da-dk","div-mv","nl","nl-be","nl-nl","en","en-au","en-bz",
                "en-ca","en-cb","en-ie","en-jm","en-nz","en-ph","en-za","en-tt","en-gb","en-us","en-zw",
                "et","et-ee","fo","fo-fo","fa","fa-ir","fi","fi-fi","fr","fr-be","fr-ca",
                "fr-fr","fr-lu","fr-mc","fr-ch","gl","gl-es","ka","ka-ge","de","de-at","de-de",
                "de-li","de-lu","de-ch","el","el-gr","gu","gu-in","he","he-il","hi","hi-in",
                "hu","hu-hu","is","is-is","id","id-id","it","it-ch","it-it","ja","ja-jp",
                "kn","kn-in","kk","kk-kz","kok","kok-in","ko","ko-kr","ky","ky-kz","lv",
                "lv-lv","lt","lt-lt","mk","mk-mk","ms","ms-bn","ms-my","mr","mr-in","mn",
                "mn-mn","no","nb-no","nn-no","pl","pl-pl","pt","pt-br","pt-pt","pa","pa-in",
                "ro","ro-ro","ru","ru-ru","sa","sa-in","cy-sr-sp","lt-sr-sp","sk","sk-sk","sl",
                "sl-si","es","es-ar","es-bo","es-cl","es-co","es-cr","es-do","es-ec","es-sv","es-gt",
                "es-hn","es-mx","es-ni","es-pa","es-py","es-pe","es-pr","es-es","es-uy","es-ve","sw",
                "sw-ke","sv","sv-fi","sv-se","syr","syr-sy","ta","ta-in","tt","tt-ru","te",
                "te-in","th","th-th","tr","tr-tr","uk","uk-ua","ur","ur-pk","uz","cy-uz-uz",
                "lt-uz-uz","vi","vi-vn"};


	private static String defaultLanguage = "en"; // two character language code for default language
	private static String defaultCountry = "US";  // two character country code for default country
	private static boolean bsorted = false;

    // local function for all constructors to call. 
	private static String[] GetSupportedLocaleNames()
	{
		if(false == bsorted)
		{
            Arrays.sort(supportedLocaleNames);
			bsorted = true;
		}
	    return supportedLocaleNames;
	}	
	
	/**
	 * Create an XPLocale with a specific java locale.  Note that java supports more locales than
	 * the portal.
	 * @param locale a java locale that will be associated with this XPLocale
	 */
	public XPLocale(Locale locale)
	{
		if (locale == null)
			 throw new XPNullPointerException("Locale must be non-null");

		this.locale = locale;
	
	}
	

	/**
	 * Constructor that takes a locale id 
	 * @param shortLocaleName A locale id such as "en-us".  Ids that are not in the supported list
	 * result in the default language and country.
	 */
	public XPLocale(String shortLocaleName)
	{
		String strLocale = shortLocaleName.toLowerCase();
		// For Chinese We must use zh-cn
		// if we are only given language zh with empty country code, it will
		// be translated to the default locale.
		if("zh".equals(strLocale))
		{
			strLocale = "zh-cn";
		}

	    try
	    {
			if(Arrays.binarySearch(GetSupportedLocaleNames(),strLocale.toLowerCase()) <0)
			{
			    // No match found.  Use default
                locale = new Locale(defaultLanguage, defaultCountry);
			}
	        else
		    {
	    		String language = strLocale;
			    String country = "";
			
		        // if a locale has a country associated with it, this 
		        // will be reflected in the locale name.
				int dashPos = strLocale.indexOf('-');
                if(dashPos!=-1) 
                {
                    // separate locale name
				    language = strLocale.substring(0,dashPos);
				    country = strLocale.substring(dashPos+1, strLocale.length());
			    }
			    locale = new Locale(language, country);
		    }
	    }
	    catch(Exception e)
	    {
		    throw XPException.GetInstance(e);
	    }

	}

	/**
	 * Create an XPLocale object given a language and country
	 * @param language The standard two digit language code
	 * @param country The standard 2digit country code
	 * @throws XPIllegalArgumentException Thrown when the language is null.   If the country is null it is converted to an empty string ("")
	 */
	public XPLocale(String language, String country)
	{
		if(language == null)
			throw new XPIllegalArgumentException("XPLocale(language, country): language cannot be null");
		if(country == null)
			country = "";

		try
	    {
    		String strLocale = "".equals(country) ? language : new StringBuffer().append(language).append("-").append(country.toUpperCase()).toString();

	    	// For Chinese We must use zh-cn
		    // if we are only given language zh with empty country code, it will
		    // be translated to the default locale.
		    if("zh".equals(strLocale))
		    {
			    strLocale = "zh-cn";
		    }
			if(Arrays.binarySearch(GetSupportedLocaleNames(),strLocale.toLowerCase()) <0)
			{
				// No match found.  Use default
				locale = new Locale(defaultLanguage, defaultCountry);
			}
		    else
		    {
  		    	locale = new Locale(language, country);
		    }
	    }
	    catch(Exception e)
	    {
	    	throw XPException.GetInstance(e);
	    }
	}

	/**
	 * Return a list of the available locales that exist in this world (not just the portal).
	 * This looks at the locales that are available in the local jvm.  Which may or may not
	 * be the locales supported by the portal.
	 * 
	 * @return An array of locales available in this jvm.
	 */
	public static XPLocale[] GetAvailableLocales()
	{
		try
	    {
			 Locale[] locales = Locale.getAvailableLocales();

			 int length = locales.length;
			 XPLocale[] ptlocales = new XPLocale[length];

			 // convert all java locales to PT locales
			 int index = 0;
			 while(index < length)
			 {
				 ptlocales[index] = new XPLocale( locales[index] );
				 ++index;
			 }

			 return(ptlocales);
	    }
	    catch(Exception e)
        {
        	throw XPException.GetInstance(e);
        }
	}

    /** 
     * Return a list of the available locales names that exist in this world (not just the portal).
	 * This looks at the locales that are available in the local jvm.  Which may or may not
	 * be the locales supported by the portal.
	 * 
     * @return An array of locales names available in this jvm.
     */
    public static String[] GetAvailableLocaleNames()
    {
        try
        {
            Locale[] locales = Locale.getAvailableLocales();

            int length = locales.length;
            String[] localeNames = new String[length];

            // create list of locale names to return
            for (int index = 0; index < length; ++index)
            {
                localeNames[index] = locales[index].getDisplayName();
            }

            return localeNames;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

	/**
	 * Return the two digit country code for the locale, in lowercase.
	 *
	 * @return The two digit country code.
	 * 
	 */
	public String GetCountry()
    {
		try 
		{
			return locale.getCountry().toLowerCase();
		}
        catch (Exception e)
        {
        	throw XPException.GetInstance(e);
        }
	}
	

	/**
	 * Return the default locale that is set in the jvm.  This may or may
	 * not match any locale that is supported by the portal.
	 * 
	 * @return The jvm default locale.
	 */
	public static XPLocale GetDefault()
    {
        try
	    {
		    return(new XPLocale(Locale.getDefault()));
	    }
	    catch(Exception e)
	    {
		    throw XPException.GetInstance(e);
	    }
	}

	
    /** Get the name of the country of this XPLocale, localized for the jvm default locale.
     *  
     * @return The localized name of the country associated with this XPLocale.
     */
    public String GetDisplayCountry()
    {
        try
        { 
	        return locale.getDisplayCountry();
        }
        catch(Exception e)
        {
	        throw XPException.GetInstance(e);
        }
	}

  
    /**
     * Return the two digit lanaguage code for the locale.
     *
     * @return The two digit language code.
     * 
     */
    public String GetLanguage()
    {
        try
        {
            return locale.getLanguage();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /** Get the name of the language of this XPLocale, localized for the jvm default locale.
     * 
     * @return The display name of the language of this XPLocale.
     */
    public String GetDisplayLanguage()
    {
        try
        {
            return locale.getDisplayLanguage();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

	/** Get a display name of the XPLocale, localized for the jvm default locale.
	 * 
	 * @return The display name of the XPLocale.
	 */
	public String GetDisplayName()
	{
		try
		{
			return locale.getDisplayName();
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Get the short name of the locale in a format that is parsable by the XPLocale constructor.
	 * The language is followed by a dash and the lowercase country (if it is present).
	 * 
	 * @return The short name of the locale.
	 */
	public String GetShortName()
	{
		try
		{
			if (locale.getCountry() != null && locale.getCountry() != "")
				return GetLanguage() + "-" + GetCountry();

			return GetLanguage();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
    /**
     * Get the java locale object that is associated with this PT locale.  For some XA code
     * we will need to use native java locale objects instead of PT locale objects.  
     *  
     * @return The underlying java locale object associated with this PT locale object.
     */
	public Locale GetUnderlyingObject()
    {
        try

	    {
	        return this.locale;
	    }
	    catch(Exception e)
        {
	        throw XPException.GetInstance(e);
	    }
	}
}
