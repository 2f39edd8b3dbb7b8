/*
 * Parses and builds the header block of one HTTP request or response. Raw text is split into
 * lines, and the first line before any valid header fills the method, path or status fields in
 * m_htProperties. Each later "name: value" line goes through SetHeader, which updates the chunked,
 * content-length and content-type flags and moves Set-Cookie values into a separate cookie map
 * instead of the header table. TOString rebuilds the text from the start line, the cookies and the
 * stored headers. ToByteArray does the same for requests but returns the bytes kept at
 * construction for responses.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.internationalization.XPTimeZone;
import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPCalendar;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringTokenizer;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.http.IOKHttpCookie;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.http.IOKUrl;

/**
 * Headers are kept in a table keyed by lower-cased name, so lookups ignore case. Values repeated
 * under the same name are joined with ", ".
 */
public class PTHttpHeaders extends PTOpenHttpBaseObject implements IOKHttpHeaders{

	//	###################################
	//	BEGIN	STRING constants definition
	//	###################################
	
	//reference field names
	private static final String METHOD = "METHOD";
	private static final String PATH = "PATH";
	private static final String HTTPVER = "HTTPVER";
	private static final String STATUSCODE = "STATUSCODE";
	private static final String STATUSSTRING = "STATUSSTRING";
	
	//reference header names
	private static final String HEADERNAME_TRANSFER_ENCODING = "Transfer-encoding";
	private static final String HEADERNAME_CONTENT_ENCODING = "Content-encoding";
	private static final String HEADERNAME_PTGWSTREAMING = "PTGWStreaming";
	private static final String HEADERNAME_CONTENT_LENGTH= "Content-length";
	private static final String HEADERNAME_CONTENT_TYPE = "Content-Type";
	private static final String HEADERNAME_SET_COOKIE = "Set-Cookie";
	private static final String HEADERNAME_COOKIE = "Cookie";
	//reference field values
	private static final String HEADERVALUE_CHUNKED = "chunked";
		
	//reference protocol versions
	public static final String HTTP_1_1 = "HTTP/1.1";
	public static final String HTTP_1_0 = "HTTP/1.0";
	
	//reference method names
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	
	//reference delimiter strings
	private static final String SPACE = " ";
	private static final String COLON_SPACE = ": ";
	private static final String EQUALS = "=";
	private static final String SEMICOLON_SPACE = "; ";
	/**
	 * Same value as CRLF; DetectDelimiterSubstring returns this one when CRLF is present.
	 */
	private static final String ENDLINE =  "\r\n";
	
	//standard HTTP protocol literals
	private static final String CRLF =  "\r\n";
	private static final String CR =  "\r";
	private static final String LF =  "\n";
	
	//	###################################
	//	END		STRING constants definition
	//	###################################
	
	private boolean m_bRequestHeaders = false;
	/**
	 * Maps each lower-cased header name to a PTHttpSingleHeader holding the name as last given,
	 * the merged value and its parsed attributes.
	 */
	private XPHashtable m_htHeaders = new XPHashtable();
	private XPHashtable m_htProperties = new XPHashtable();
	/**
	 * Cookies keyed by cookie name. Set-Cookie headers land here rather than in m_htHeaders, and
	 * TOString writes them back out as Cookie or Set-Cookie lines.
	 */
	private XPHashtable m_htCookies = new XPHashtable();
	private boolean m_bChunked = false;
	/**
	 * -1 until a Content-length header is seen.
	 */
	private int m_iContentLength = -1;
	private String m_strContentType= null;
	private IOKUrl m_url = null;
	/**
	 * UTF-8 bytes of the text the headers were built from. GetResponseDate scans them, and
	 * ToByteArray returns them unchanged for responses; they stay null when no text was given.
	 */
	private byte[] m_arrbHeaders = null;
	/**
	 * Cache for GetResponseDate; once set it is never recomputed, even if a Date header is added
	 * later.
	 */
	private XPDateTime m_responseDateTemp = null;

	/**
	 * Builds empty headers. Request headers still get the default protocol version and GET method
	 * from the main constructor.
	 */
	public PTHttpHeaders(PTOpenHttpService parent, boolean bRequestHeaders)
	{
		this(parent, (String)null, bRequestHeaders, null);
	}
	
	/**
	 * Decodes the bytes as UTF-8 and hands the text to the string constructor.
	 */
	public PTHttpHeaders(PTOpenHttpService parent, byte[] arrbHeaders, boolean bRequestHeaders, IOKUrl url)
	{
		this(parent, XPEncoding.GetString(arrbHeaders,"UTF-8"), bRequestHeaders, url);		
	}
	
	public PTHttpHeaders(PTOpenHttpService parent, String strHeaders, boolean bRequestHeaders, IOKUrl url)
	{
		super(parent);
		if(Config.HttpTraceBodyAndHeaders()){
			Logger.Debug("PTHttpHeaders() - Constructing {0} headers for url [{1}] out of string [{2}]",bRequestHeaders?"request":"response", null!=url?url.toString():"null",null!=strHeaders?strHeaders:"null");
		}
		// Must be assigned before SetURL, which only sets the path and Host header for request
		// headers.
		m_bRequestHeaders = bRequestHeaders;
		if(null != url){
			SetURL(url);
		}
		
		//Set some sensible defaults
		if( m_bRequestHeaders ){						
			if(Config.ForceHttp10()){
				SetProtocolVersion(HTTP_1_0);
			}else{
				SetProtocolVersion(HTTP_1_1);
			}
			SetMethod(METHOD_GET);
		}
		
		if(null != strHeaders){			
			// Kept before ParseHeaders runs, so that cookie parsing during the loop can already
			// scan it for a Date header.
			m_arrbHeaders = XPEncoding.GetBytes(strHeaders, "UTF-8");
			String strDelimiter = DetectDelimiterSubstring(strHeaders);				
			ParseHeaders(strHeaders, strDelimiter);
		}
	}
	
	/**
	 * Returns false only for Set-Cookie, which tells SetHeader not to store it as a regular
	 * header. Any other name, recognised or not, returns true. Flags are taken from the new value
	 * alone, not from a value merged with earlier ones.
	 */
	private boolean SetFlagsBasedOnHeader(String strName, String strValue)
	{
		if( 0 == XPStringUtility.CompareIgnoreCase(	strName, HEADERNAME_TRANSFER_ENCODING) 			
			&& XPStringUtility.ToLowerCase(strValue).indexOf(HEADERVALUE_CHUNKED) > -1 ){
			m_bChunked = true;
			return true;
		}else if(0 == XPStringUtility.CompareIgnoreCase(strName, HEADERNAME_CONTENT_LENGTH)){
			m_iContentLength = XPConvert.ToInteger(strValue);
			return true;
		}else if(0 == XPStringUtility.CompareIgnoreCase(strName, HEADERNAME_CONTENT_TYPE) ){
			// For "text/html; charset=UTF-8" this keeps "text/html".
			m_strContentType = this.GetValueWithNoAttributes(strValue);
			return true;
		}else if(0 == XPStringUtility.CompareIgnoreCase(strName, HEADERNAME_SET_COOKIE) ){
			PTCookie cookie = ParseSetCookieHeader(strValue);
			// A cookie is kept only when PTCookie accepts it for m_url; a value whose first part
			// has no '=' yields null and is dropped here.
			if( null != cookie && cookie.IsAcceptableFrom(m_url)){
				if( Config.HttpTraceBodyAndHeaders() ){
					Logger.Debug("SetFlagsBasedOnHeader() - setting cookie [{0}]",cookie.TOString());
				}				
				m_htCookies.PutElement(cookie.Name(), cookie);
			}else{
				Logger.Debug("SetFlagsBasedOnHeader() - cookie [{0}] is not allowed to be set by URL [{1}]",null!=cookie?cookie.TOString():"null",null!=m_url?m_url.toString():"null");
			}
			//cookies are kept separately, not as a regular header
			return false;
		}
		return true;
	}
	
	/**
	 * Splits on spaces. The array is sized from the token count before any token is read, so each
	 * slot is filled exactly once.
	 */
	private boolean ParseFirstLine(String strHeader)
	{
		Logger.Debug("ParseFirstLine() - Parsing [{0}]",strHeader);
		XPStringTokenizer token = new XPStringTokenizer(strHeader, SPACE);
		String[] arrFields = new String[token.GetTokenCount()];

	    // With fewer than two fields nothing is set and the earlier defaults remain.
	    if( arrFields.length < 2 ){
	    	Logger.Warn("ParseFirstLine() - Could not parse first line of HTTP headers. [{0}]",strHeader);
	    	return false;
	    }
	    for(int i=0;i<arrFields.length;i++)	{
	    	arrFields[i] = token.GetNextToken();		    	
		}
	    if(m_bRequestHeaders){	    			
	    	//METHOD PATH HTTP/VERSION
	    	SetMethod(arrFields[0]);
	    	SetPath(arrFields[1]);
	    	SetProtocolVersion(arrFields[arrFields.length-1]);
	    }else{
	    	//HTTP/VERSION STATUSCODE STATUSSTRING
	    	SetProtocolVersion(arrFields[0]);
	    	SetStatusCode(arrFields[1]);
		    // "HTTP/1.1 404 Not Found" gives status string "Not Found " with a trailing space,
		    // since each word is followed by SPACE.
		    String strStatusString = "";
		    for(int iCounter=2;iCounter<arrFields.length;iCounter++){
			    strStatusString = strStatusString + arrFields[iCounter] + SPACE;
		    }
		    SetStatusString(strStatusString);
	    }
	    return true;					
	}
	
	/**
	 * Any CRLF anywhere makes CRLF the line delimiter for the whole text; otherwise lines are
	 * split on bare LF.
	 */
	private String DetectDelimiterSubstring(String strHeaders){
	    if( strHeaders.indexOf(CRLF) == -1 ){
	    	return LF;
	    }else{
	    	return ENDLINE;
	    }
	}
	//Tue, 14 Jan 2003 23:46:59 GMT
	private XPCalendar ParseHTTPDate(String strDate){
		if(null == strDate){
			return null;
		}
		strDate = XPStringUtility.Trim(strDate);
				
		// Splitting on space, comma, dash and colon turns "Tue, 14 Jan 2003 23:46:59 GMT" into
		// eight tokens: Tue,14,Jan,2003,23,46,59,GMT. Any other count returns null.
		XPStringTokenizer xpTokenizer = new XPStringTokenizer(strDate, " ,-:");
		int iTokenCount = xpTokenizer.GetTokenCount();
		if( iTokenCount != 8 ){
			return null;
		}
		int iDay = 0;
		int iMonth = 0;
		int iYear = 0;
		int iHour = 0;
		int iMinute= 0;
		int iSecond= 0;
		int iTokenNumber = 0;		
		try{
			// Token 0, the weekday, and token 7, the zone name, are read but ignored. The zone is
			// always taken as GMT.
			while (xpTokenizer.HasMoreTokens())
			{
				String strToken = xpTokenizer.GetNextToken();
				switch(iTokenNumber){
				case 1: iDay = XPConvert.ToInteger(strToken);break;
				case 2: iMonth = GetMonthNumber(strToken);break;
				case 3: iYear = XPConvert.ToInteger(strToken);break;
				case 4: iHour = XPConvert.ToInteger(strToken);break;
				case 5: iMinute= XPConvert.ToInteger(strToken);break;
				case 6: iSecond= XPConvert.ToInteger(strToken);break;
				default:
				}
				iTokenNumber++;
			}
			XPCalendar calRet = XPCalendar.GetInstance();
			calRet.SetTimeZone(XPTimeZone.GetTimeZone("GMT"));
			calRet.Set(iYear,iMonth,iDay,iHour,iMinute,iSecond);
			XPDateFormat dateFormatter = XPDateFormat.GetDateTimeInstance(1, 1, new XPLocale("en"), XPTimeZone.GetTimeZone("GMT"));
			Logger.Debug("ParseHTTPDate() - Returning valid date [{0}]",dateFormatter.Format(calRet.GetTime()));
			return calRet;
		}catch(Exception e){
			Logger.Debug("ParseHTTPDate() - Header value [{0}] is not a valid date. Returning NULL.",strDate);			
		}
		return null;
	}
	
	/**
	 * Returns 1 for "jan" up to 12 for "dec", matching case-insensitively, and 0 for any unknown
	 * name.
	 */
	private static int GetMonthNumber(String strMonth){
		String[] arrstrMonthNames = {"jan","feb","mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
		
		strMonth = XPStringUtility.ToLowerCase(strMonth);
		for (int i=0;i<12;i++)
		{
			if(0 == XPStringUtility.CompareIgnoreCase(strMonth,arrstrMonthNames[i]) ){
				return i+1;
			}
		}
		return 0;		
	}
	
	/**
	 * Returns the first piece, split on semicolons, commas and CR/LF, that has no '=', trimmed.
	 * Returns null if every piece has one.
	 */
	private String GetValueWithNoAttributes(String strValue){
		XPStringTokenizer xpTokenizer = new XPStringTokenizer(strValue, ";,"+CRLF);
		
		while (xpTokenizer.HasMoreTokens())
		{
			String strNameValue = xpTokenizer.GetNextToken();
			int iEqualSignIndex = strNameValue.indexOf('=');
			if (iEqualSignIndex == -1){return XPStringUtility.Trim(strNameValue);}
		}
		return null;
		
	}	
	

    /**
     * Collects name=value pieces, split on semicolons, commas and CR/LF, into a table of trimmed
     * names and values. Pieces without '=' are only logged. "text/html; charset=UTF-8" gives
     * {charset: UTF-8}.
     */
    private XPHashtable ParseAttributes(String strValue){ 
        XPStringTokenizer xpTokenizer = new XPStringTokenizer(strValue, ";,"+CRLF);
        XPHashtable htAttributes = new XPHashtable();
        while (xpTokenizer.HasMoreTokens())
        {
            String strNameValue = xpTokenizer.GetNextToken();
            int iEqualSignIndex = strNameValue.indexOf('=');
            if (iEqualSignIndex != -1){
            	String strAttributeName = XPStringUtility.Substring(strNameValue, 0, iEqualSignIndex);
            	String strAttributeValue = XPStringUtility.Substring(strNameValue, iEqualSignIndex+1,strNameValue.length());
            	strAttributeName = XPStringUtility.Trim(strAttributeName);
            	strAttributeValue = XPStringUtility.Trim(strAttributeValue);
            	htAttributes.PutElement(strAttributeName, strAttributeValue);
                if(Config.HttpTraceBodyAndHeaders()){
                	Logger.Debug("ParseHeaderValue() - Found attribute [{0}={1}]",strAttributeName,strAttributeValue);
                }
            }else{
            	if(Config.HttpTraceBodyAndHeaders()){
            		Logger.Debug("ParseHeaderValue() - Found singlton attribute [{0}] ",strNameValue);
            	}
            }        	
        }
        return htAttributes;
    }
    
    
    public IXPEnumerator GetCookies(){
    	return m_htCookies.GetElements();
    }
    
    /**
     * Removes both a plain Cookie header that was set via SetHeader and the cookie map, since
     * TOString would emit either.
     */
    public boolean ClearCookies(){
    	RemoveHeader(HEADERNAME_COOKIE);
    	m_htCookies.Clear();
    	return true;
    }
    
    public boolean SetCookie(IOKHttpCookie cookie){    	
    	// Only request headers store a cookie here; on response headers the call has no effect.
    	if( m_bRequestHeaders ){		    	    		
    		m_htCookies.PutElement(cookie.Name(), cookie);
    	}
    	return false;
    }
    
    /**
     * Stores every cookie whatever the header kind, and returns how many were walked, which is
     * cookies.length.
     */
    public int SetCookies(IOKHttpCookie[] cookies){    
    	int iCounter = 0;
    	for(iCounter = 0;iCounter<cookies.length;iCounter++){
    		IOKHttpCookie cookie = cookies[iCounter];
    		m_htCookies.PutElement(cookie.Name(), cookie);
    	}
    	return iCounter;
    }
    
    /**
     * Recognises path, expires, domain and secure, ignoring case. Any other name, or a null
     * cookie, returns false and changes nothing.
     */
    private boolean AddModifierToCookie(PTCookie cookie, String strModifierName, String strModifierValue){
    	if(null == cookie){return false;}
    	if(0 == XPStringUtility.CompareIgnoreCase(strModifierName, "path")){
    		cookie.Path(strModifierValue);
    		return true;
    	}else if(0 == XPStringUtility.CompareIgnoreCase(strModifierName, "expires")){
    		XPCalendar cal = ParseHTTPDate(strModifierValue);
    		XPDateTime responseDate = GetResponseDate();
    		XPDateTime cookieDate = null!=cal?cal.GetTime():null;
    		// The expiry is shifted to local time by taking its distance from the server's Date.
    		// With Date 12:00:00 and expires 12:30:00 the period is 1,800,000 ms, so the cookie
    		// expires 30 minutes after now. If either date fails to parse, the expires value is
    		// used as given, or not at all.
    		if(null != responseDate && null != cookieDate){
    			long lExpirationPeriod = cookieDate.GetTimeInMilliSeconds()-responseDate.GetTimeInMilliSeconds();
            	Logger.Debug("AddModifierToCookie() - Recomputing cookie expiration time based on the difference between the expire attribute and Date header value. Cookie will expire in [{0}] miliseconds.",lExpirationPeriod);
            	cookieDate = new XPDateTime(XPSystem.GetCurrentTimeMilliSec() + lExpirationPeriod);
            }
    		if( null != cookieDate){
    			cookie.DateExpire(cookieDate);
    		}
    		return true;
    	}else if(0 == XPStringUtility.CompareIgnoreCase(strModifierName, "domain")){
    		cookie.Domain(strModifierValue);
    		return true;
    	}else if(0 == XPStringUtility.CompareIgnoreCase(strModifierName, "secure")){
    		cookie.Secure(true);
    		return true;
    	}
    	return false;
    }
    
	/**
	 * The first name=value piece creates the cookie. Later name=value pieces and bare words such
	 * as "secure" are passed on as modifiers.
	 */
	private PTCookie ParseSetCookieHeader(String strValue){ 
        XPStringTokenizer xpTokenizer = new XPStringTokenizer(strValue, ";"+CRLF);
        PTCookie cookie = null;
        while (xpTokenizer.HasMoreTokens())
        {
            String strNameValue = xpTokenizer.GetNextToken();
            int iEqualSignIndex = strNameValue.indexOf('=');
            if (iEqualSignIndex != -1){
            	String strAttributeName = XPStringUtility.Substring(strNameValue, 0, iEqualSignIndex);
            	String strAttributeValue = XPStringUtility.Substring(strNameValue, iEqualSignIndex+1,strNameValue.length());
            	strAttributeName = XPStringUtility.Trim(strAttributeName);
            	strAttributeValue = XPStringUtility.Trim(strAttributeValue);
            	// For a="x;y"; path=/ the tokenizer yields a="x then y" then path=/. Since "x
            	// starts but does not end with a quote, the next token is joined back with ';' to
            	// give "x;y".
            	while(xpTokenizer.HasMoreTokens() && (strAttributeValue.length() > 0) && (XPStringUtility.CharAt(strAttributeValue,0) == '"') && (XPStringUtility.CharAt(strAttributeValue,strAttributeValue.length()-1) != '"')){
            		//rejoin quoted values that contain a semicolon and were split by the tokenizer
            		String strNextToken = xpTokenizer.GetNextToken();
            		strAttributeValue = XPStringUtility.Trim(strAttributeValue + ";" + strNextToken);
            	}
            	if( null == cookie){
            		cookie = new PTCookie(GetParentService(),strAttributeName, strAttributeValue, m_url);
            	}else{
	            	AddModifierToCookie(cookie, XPStringUtility.Trim(strAttributeName), XPStringUtility.Trim(strAttributeValue)); 
            	}
            }else{//it's not an 'attribute'. It's a modifier such as 'secure' 
            	// When no cookie exists yet, AddModifierToCookie returns false, so a leading bare
            	// word is dropped.
            	AddModifierToCookie(cookie, XPStringUtility.Trim(strNameValue), ""); 
            }
        }
        return cookie;
    }
	
	/**
	 * Header parsing calls this while handling Set-Cookie, possibly before the Date line has been
	 * stored. The raw bytes are therefore scanned when the header table has no Date yet.
	 */
	private XPDateTime GetResponseDate(){		
		if( null != m_responseDateTemp ){ return m_responseDateTemp; }
		//this is expensive. we cache the date.
		m_responseDateTemp = GetHeaderAsDate("Date");
		
		if( m_arrbHeaders != null && null == m_responseDateTemp ){//fall back to scanning the raw headers, defaulting to the current date
			// The current time is the result when no Date line is found in the raw text. It is
			// cached, so later calls keep it.
			m_responseDateTemp = new XPDateTime();
			String strHeaders = XPEncoding.GetString(m_arrbHeaders, "UTF-8");
			// The search is case-sensitive and needs the name at the start of a line; 6 skips the
			// length of "\nDate:".
			int iDateHeaderIndex = XPStringUtility.IndexOf(strHeaders, "\nDate:");
			if(-1 != iDateHeaderIndex){
				iDateHeaderIndex+=6;
				int iEndOfHeaderIndex = XPStringUtility.IndexOf(strHeaders, "\n", iDateHeaderIndex);
				if(-1 != iEndOfHeaderIndex){
					String strDateHeaderValue = XPStringUtility.Substring(strHeaders, iDateHeaderIndex,iEndOfHeaderIndex-1);
					XPCalendar cal = ParseHTTPDate(strDateHeaderValue);
		    		if( null != cal){
		    			m_responseDateTemp = cal.GetTime();
		    		}
				}
			}
		}		
		return m_responseDateTemp;
	}
	
	/**
	 * Only text ended by the delimiter is processed, so anything after the last delimiter is
	 * ignored. Empty lines are skipped.
	 */
	private boolean ParseHeaders(String strHeaders, String strHeaderDelimiter)
	{
		int iHeaderStart = 0;
		int iHeaderEnd = strHeaders.indexOf(strHeaderDelimiter);
		int iHeaderCounter = 0;
		while( iHeaderEnd > -1 ){
			String strHeaderName = "";
			String strHeaderValue = "";
			String strHeader = strHeaders.substring(iHeaderStart, iHeaderEnd);
			// Advancing past the whole delimiter keeps "\r\n" from leaving a stray "\n" on the
			// next line.
			iHeaderStart = iHeaderEnd + strHeaderDelimiter.length();
			iHeaderEnd = strHeaders.indexOf(strHeaderDelimiter, iHeaderStart);
            int iHeaderNameEnd = strHeader.indexOf(":");
            // If there is a space in the first so many chars, then it is not valid HTTP header
            int iFirstSpace = strHeader.indexOf(' ');
            // In "GET /a:b HTTP/1.1" the first space comes before the colon, so the line is not a
            // header even though it has a colon.
            boolean bSpaceInHeaderName = iFirstSpace != -1 && iFirstSpace < iHeaderNameEnd;
            if ( iHeaderNameEnd >= 0 && !bSpaceInHeaderName )
            {
                strHeaderName = strHeader.substring(0, iHeaderNameEnd );
                strHeaderValue = strHeader.substring( iHeaderNameEnd + 1, strHeader.length());
                if(Config.HttpTraceBodyAndHeaders()){
        	    	Logger.Debug("ParseHeaders() -  Found header [{0}:{1}]",strHeaderName,strHeaderValue);
                }
	        	SetHeader( strHeaderName, strHeaderValue );
	        	iHeaderCounter++;
            }else if( strHeader.length() > 0 ){            	
            	 // The counter is local to each call, so in SetRawHeader a line without a usable
            	 // colon is also read as a start line and can replace method, path or status.
            	 if( iHeaderCounter == 0 ){
            		 ParseFirstLine(strHeader);
                 }else{
                	 Logger.Warn("ParseHeaders() - Found malformed header [{0}]",strHeader);
                 }
            }
		}
		return true;
	}

	public boolean RequestHeaders(){
		return m_bRequestHeaders;
	}
	
	public boolean SetHeader(String strName, String strValue)
	{
		return SetHeader(strName, strValue, true);
	}
	
	/**
	 * Name and value are trimmed first, so the table key and the merged value contain no edge
	 * whitespace. bPreserveOnRedirects is stored on the header as given.
	 */
	public boolean SetHeader(String strName, String strValue, boolean bPreserveOnRedirects)
	{
		strValue = XPStringUtility.Trim(strValue);
		strName = XPStringUtility.Trim(strName);
		XPHashtable htAttributes = ParseAttributes(strValue);
		
		if(Config.HttpTraceBodyAndHeaders()){
			Logger.Debug("PTHttpHeaders.SetHeader() - Setting header [{0}: {1}]",strName,strValue);
		}
		
		if(SetFlagsBasedOnHeader(strName, strValue)){			
			// Repeated names are merged. "Accept: a" then "accept: b" leaves key "accept" with
			// value "a, b" and name "accept". The attributes are reparsed from the merged value.
			PTHttpSingleHeader headerExisting = (PTHttpSingleHeader)m_htHeaders.GetElement(XPStringUtility.ToLowerCase(strName));
			if(headerExisting != null){
				strValue = headerExisting.Value()+", "+strValue;
				htAttributes = ParseAttributes(strValue);
			}
			m_htHeaders.PutElement(XPStringUtility.ToLowerCase(strName),new PTHttpSingleHeader(GetParentService(),strName,strValue,htAttributes, bPreserveOnRedirects));
		}
		return true;
	}

	public boolean SetRawHeader(String strRawHeaderNameAndValue)
	{

		if (null == strRawHeaderNameAndValue || strRawHeaderNameAndValue.length()<1)
		{
			return false;
		}
		else
		{
			// ParseHeaders ignores text not followed by a delimiter, so a raw line without a final
			// newline gets CRLF added; "X-A: 1" becomes "X-A: 1\r\n".
			if (strRawHeaderNameAndValue.charAt(strRawHeaderNameAndValue.length()-1) != '\n')
			{
				ParseHeaders(strRawHeaderNameAndValue + CRLF, CRLF);
			}
			else
			{
				ParseHeaders(strRawHeaderNameAndValue, DetectDelimiterSubstring(strRawHeaderNameAndValue));
			}
		}

		return true;
	}

	public String GetHeader(String strName)
	{
		String strNormalizedName = XPStringUtility.ToLowerCase(XPStringUtility.Trim(strName));
		PTHttpSingleHeader header = (PTHttpSingleHeader)m_htHeaders.GetElement(strNormalizedName);
		if (null == header){ return null; }
		return header.Value();
	}
	
	public String GetHeaderAttribute(String strName, String strAttributeName){
		String strNormalizedName = XPStringUtility.ToLowerCase(XPStringUtility.Trim(strName));
		PTHttpSingleHeader header = (PTHttpSingleHeader)m_htHeaders.GetElement(strNormalizedName);
		if (null == header){
			Logger.Debug("GetHeaderAttribute() - Could not find header [{0}]",strName);
			return null;
		}
    	if(Config.HttpTraceBodyAndHeaders()){
    		Logger.Debug("GetHeaderAttribute() - Found header [{0}: {1}]",strName,header.Value());
    	}
		// Attribute names are compared ignoring case, by a linear scan over the parsed table.
		IXPDictionaryEnumerator attributes = header.ParsedAttributes().GetEnumerator();
		while (attributes.MoveNext()){
			String strCurrentName = (String)(String)attributes.GetCurrentDictionaryEntry().GetKey();
			if( 0 == XPStringUtility.CompareIgnoreCase(strCurrentName, strAttributeName) ){
				return (String)(String)attributes.GetCurrentDictionaryEntry().GetValue();
			}						
		}
		
		return null;
	}	

	/**
	 * Returns null when the header is missing; otherwise an enumerator over its name/value
	 * attribute entries.
	 */
	public IXPDictionaryEnumerator GetAttributeNames(String strName){
		String strNormalizedName = XPStringUtility.ToLowerCase(XPStringUtility.Trim(strName));
		PTHttpSingleHeader header = (PTHttpSingleHeader)m_htHeaders.GetElement(strNormalizedName);
		if (null == header){
			Logger.Debug("GetAttributeNames() - Could not find header [{0}]",strName);
			return null;
		}
    	if(Config.HttpTraceBodyAndHeaders()){
    		Logger.Debug("GetAttributeNames() - Found header [{0}: {1}]",strName,header.Value());
    	}
		XPHashtable htAttributes = header.ParsedAttributes();
		if( null == htAttributes ){ return null;}
		return htAttributes.GetEnumerator();
	}
	
	public XPCalendar GetHeaderAsCalendar(String strName){
		return ParseHTTPDate(GetHeader(strName));
	}
	
	/**
	 * Returns null when the header is missing or its value is not in the eight-token date form
	 * ParseHTTPDate accepts.
	 */
	public XPDateTime GetHeaderAsDate(String strName){
		XPCalendar cal = GetHeaderAsCalendar(strName);
		if( null != cal ){
			return cal.GetTime();
		}
		return null;
	}

	public boolean RemoveHeader(String strName){
		String strNormalizedName = XPStringUtility.ToLowerCase(XPStringUtility.Trim(strName));
		return null != m_htHeaders.RemoveElement(strNormalizedName);		
	}
	
	public boolean SetMethod(String strMethod)
	{
		m_htProperties.PutElement(METHOD, strMethod);
		return true;
	}

	/**
	 * For request headers the path comes from the URL, and any Host header is removed first,
	 * because SetHeader would otherwise append the new value to the old one with ", ".
	 */
	public boolean SetURL(IOKUrl url)
	{
		m_url = url;
		if( m_bRequestHeaders ){
			SetPath(m_url.GetUrlPath());
			//remove existing host header if any
			RemoveHeader("Host");
			//the port value is included in the Host header value, except if the port is 80 or 443
			if( m_url.GetPort() == 80 || ((m_url.GetPort() == 443) && (m_url.IsSecure())) ||  Config.HttpStripPortFromHostHeader() ){
				SetHeader("Host", m_url.GetAuthorityWithoutPort());
			}else{
				SetHeader("Host", m_url.GetAuthority());
			}
		}
		return true;
	}

	
	public boolean SetPath(String strValue)
	{
		m_htProperties.PutElement(PATH, strValue);
		return true;
	}

	public boolean SetProtocolVersion(String strValue)
	{
		m_htProperties.PutElement(HTTPVER, strValue);
		return true;
	}
		
	public boolean SetStatusCode(String strValue)
	{
		m_htProperties.PutElement(STATUSCODE, strValue);
		return true;
	}
	
	public boolean SetStatusCode(int iValue)
	{
		return SetStatusCode(XPConvert.ToString(iValue));
	}
	
	
	public boolean SetStatusString(String strValue)
	{
		m_htProperties.PutElement(STATUSSTRING, strValue);
		return true;
	}
	
	public String GetMethod()
	{
		return (String)m_htProperties.GetElement(METHOD);
	}
	
	public String GetPath()
	{
		return (String)m_htProperties.GetElement(PATH);
	}
	
	public String GetProtocolVersion()
	{
		return (String)m_htProperties.GetElement(HTTPVER);
	}
	
	/**
	 * The code is stored as text by ParseFirstLine and SetStatusCode and converted to a number on
	 * each call.
	 */
	public int GetStatusCode()
	{
		String strStatusCode = (String)m_htProperties.GetElement(STATUSCODE);
		return XPConvert.ToInteger(strStatusCode);		
	}
	
	public String GetStatusString()
	{
		return (String)m_htProperties.GetElement(STATUSSTRING);
	}
	
	public IXPEnumerator GetHeaderNames()
	{
		return m_htHeaders.GetKeys();
	}
	
	public boolean IsChunked()
	{
		return m_bChunked;
	}
	
	public int GetContentLength(){
		return m_iContentLength;
	}
	
	/**
	 * Response bytes come from construction, so changes made after it do not show up here. For
	 * response headers built without text this is null.
	 */
	public byte[] ToByteArray()
	{
		if( m_bRequestHeaders ){
			return XPStringUtility.GetBytes(TOString());
		}else{
			return m_arrbHeaders;	
		}
	}
	
	/**
	 * Output order is the start line, then the cookie line or lines, then each stored header in
	 * table order, then an empty line to end the block.
	 */
	public String TOString()
	{
		XPStringBuilder sbHeaders = new XPStringBuilder();

		if( m_bRequestHeaders ){
			sbHeaders.Append(GetMethod());
			sbHeaders.Append(SPACE);
			sbHeaders.Append(GetPath());
			sbHeaders.Append(SPACE);
			sbHeaders.Append(GetProtocolVersion());
			sbHeaders.Append(ENDLINE);
			sbHeaders.Append(GetCookieHeader());
		}else{
			sbHeaders.Append(GetProtocolVersion());
			sbHeaders.Append(SPACE);
			sbHeaders.Append(GetStatusCode());
			sbHeaders.Append(SPACE);
			sbHeaders.Append(GetStatusString());
			sbHeaders.Append(ENDLINE);
			sbHeaders.Append(GetSetCookieHeader());
		}		
		IXPEnumerator itHeaders = m_htHeaders.GetElements();
		while (itHeaders.MoveNext())
		{

			PTHttpSingleHeader header = (PTHttpSingleHeader) itHeaders.GetCurrent();
			String strHeaderName = header.Name();
			String strHeaderValue = header.Value();
			sbHeaders.Append(strHeaderName);
			sbHeaders.Append(COLON_SPACE);
			sbHeaders.Append(strHeaderValue);
			sbHeaders.Append(ENDLINE);
		}
		sbHeaders.Append(ENDLINE);
		return sbHeaders.ToString();
	}
	
	@Override
	public String toString(){
		return TOString();
	}
	
	public String GetMimeType(){		
		return m_strContentType;
	}

	/**
	 * Writes one Set-Cookie line per stored cookie, in the cookie's own string form.
	 */
	private String GetSetCookieHeader(){
		XPStringBuilder sbCookieHeader = new XPStringBuilder();
		IXPEnumerator itCookies = GetCookies();
		while (itCookies.MoveNext())
		{
			IOKHttpCookie cookie = (IOKHttpCookie) itCookies.GetCurrent();
			sbCookieHeader.Append(HEADERNAME_SET_COOKIE);
			sbCookieHeader.Append(COLON_SPACE);
			sbCookieHeader.Append(cookie.TOString());
			sbCookieHeader.Append(ENDLINE);
		}
		return sbCookieHeader.ToString();
	}
	
	/**
	 * Writes one Cookie line joining every stored cookie as name=value with "; ". With no cookies
	 * the result is an empty string, so no empty Cookie line is written.
	 */
	private String GetCookieHeader(){
		XPStringBuilder sbCookieHeader = new XPStringBuilder();
		if( m_htCookies.GetSize() > 0 ){
			sbCookieHeader.Append(HEADERNAME_COOKIE);
			sbCookieHeader.Append(COLON_SPACE);
			IXPEnumerator itCookies = GetCookies();
			boolean bFirstCookie = true;
			while (itCookies.MoveNext())
			{
				if(!bFirstCookie){
					sbCookieHeader.Append(SEMICOLON_SPACE);
				}
				IOKHttpCookie cookie = (IOKHttpCookie) itCookies.GetCurrent();				
				sbCookieHeader.Append(cookie.Name());
				sbCookieHeader.Append(EQUALS);
				sbCookieHeader.Append(cookie.Value());
				bFirstCookie = false;
			}
			sbCookieHeader.Append(ENDLINE);
			return sbCookieHeader.ToString();
		}else{
			return "";
		}
	}
	
}
