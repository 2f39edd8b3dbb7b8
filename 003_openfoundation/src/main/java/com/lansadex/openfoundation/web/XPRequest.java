/*
 * Wraps an HttpServletRequest, setting a request character encoding before any parameter is read
 * and, unless told not to, copying every request parameter into a table of string arrays at
 * construction. For multipart POST bodies it reads the parts itself. File parts are buffered in
 * memory under a sanitised file name, to be fetched with GetBytes or written to disk with Save.
 * Form fields are merged with query-string values, query values first. Most other methods pass
 * straight through to the servlet request and rethrow any failure through XPException.GetInstance.
 * Basic-auth credentials are decoded on first use and cached, and ClearUnderlyingObject drops
 * every reference the wrapper holds.
 */
package com.lansadex.openfoundation.web;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.io.XPFileSystemObject;
import com.lansadex.openfoundation.io.XPIOException;
import com.lansadex.openfoundation.io.XPInputStream;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openfoundation.util.XPException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
* <p>
*   This is essentially an extension of the servlet API for the HttpServletRequest<br>
*   object.  It defines the names of the calls that can be made on a request<br>
*   object, and transforms any objects that might need be transformed in order<br>
*   to avoid passing objects from the environment.  For example, the XPCookie<br>
*   object below is an object defined to make many APIs simpler.  When a Cookie<br>
*   is returned on a given engine platform, the native API is used to populate<br>
*   the XPCookie.
*</p>
*/
public class XPRequest implements IXPRequest{

    public static final String HTTPGet = "GET";

    // The maximum allowed file upload size in MB
    private static final int MAX_FILE_SIZE_IN_MB = 20;
    private static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Kept lowercase with a trailing space because the header is lowercased before the prefix
     * test, so "Basic ..." and "BASIC ..." both match and exactly six characters are stripped.
     */
    private static final String BASIC_AUTH = "basic ";

	/**
	 * Used as the request encoding when the client sends none, and as the charset for turning
	 * decoded basic-auth bytes into text.
	 */
	private static final String DEFAULT_ENCODING = "utf-8";
    
    private MultipartParser     m_oMultiParser;
    private Hashtable           m_htParameters;
    private boolean             m_bIsMultiPart;
    /**
     * Holds the bytes of the last file part read from a multipart body; stays null when the body
     * had no file part.
     */
    private ByteArrayOutputStream   m_osFileContents;
    private String              m_sFileName;
    private String              m_sFilePath;
    /**
     * Client-supplied file name before any hex conversion or truncation, whereas m_sFileName holds
     * the sanitised name and, after Save, the name actually written.
     */
    private String              m_sSuggestedFileName;
    /**
     * Set only by a successful Save; null before that.
     */
    private String              m_sCompletePathToUploadedFile;
    /**
     * Cache for the decoded "user:password" text; filled only when a Basic header is present.
     */
    private String              m_sBasicAuth;
    private HttpServletRequest  request;

    /**
     * Evaluated once when the class loads; when false, parameter getters re-decode values through
     * EncodeParameter instead of relying on the container's encoding.
     */
    private static final boolean CAN_SET_CHARACTERSET = InitCanSetChacterSet();  

    /**
     * getDeclaredMethod throws NoSuchMethodException rather than returning null, so an API without
     * setCharacterEncoding lands in the catch and yields false.
     */
    private static boolean InitCanSetChacterSet(){
        boolean tmp = false;
        try{
            Class className = Class.forName("javax.servlet.ServletRequest");
    
            Class[] parameters = new Class[1];
            parameters[0] = Class.forName("java.lang.String");
    
            Method methodName = className.getDeclaredMethod("setCharacterEncoding", parameters);
            if (methodName != null)
                tmp = true;
        }catch (Exception e) {
            // Method doesn't exist  
        }
        return tmp;
    }


    /**
     * Passing false skips multipart parsing and parameter collection, so the body is left unread
     * here and the parameter table stays empty.
     */
    public XPRequest(HttpServletRequest request, boolean bConsumeAndParsePostdata) {
        InitRequest(request, bConsumeAndParsePostdata);
    }
    
    public XPRequest(HttpServletRequest request) {
        InitRequest(request, true);     
    }    
    
    private void InitRequest(HttpServletRequest request, boolean bConsumeAndParsePostdata){
        try{
            this.request = request;
            // IMPORTANT - the request encoding must be set before any parameters are read on the
            // request, otherwise it can no longer be changed
            String encoding = request.getCharacterEncoding();
            // A missing or empty client encoding falls back to utf-8, and the same value is handed
            // to the multipart parser below.
            if (encoding == null  ||  encoding.equals("")) encoding = DEFAULT_ENCODING;
           
            if (CAN_SET_CHARACTERSET)
                request.setCharacterEncoding( encoding );
            
            String sContentType = request.getContentType();
            m_bIsMultiPart = false;
            m_sFileName = "";
            m_sSuggestedFileName = "";
            // The content type alone is not trusted; a multipart content type on a non-POST
            // request is not parsed as multipart.
            boolean isReallyUsingPostMethod = "POST".equalsIgnoreCase( request.getMethod() );
            if (    sContentType != null  && 
                    bConsumeAndParsePostdata && // return an empty request object if false
                    isReallyUsingPostMethod &&  // Need to check the request method!!!
                    sContentType.toLowerCase().startsWith("multipart/form-data")
            ){
                    // The size limit works out to 20 * 1024 * 1024 = 20971520 bytes.
                    m_oMultiParser = new MultipartParser(request, 
                            MAX_FILE_SIZE_IN_MB * 1024 * 1024, 
                            true, 
                            true,
                            encoding);
                m_bIsMultiPart = true;
            }
            // Created even when parsing is skipped, so parameter lookups return null or an empty
            // enumeration instead of failing on a null table.
            m_htParameters = new Hashtable();
            
            if (bConsumeAndParsePostdata)
                ParseRequest();
    
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }
   
    
	/**
	 * Synchronized so concurrent callers share one decode; only a non-null result is cached, so
	 * without a Basic header the header is read again on each call. The text after the prefix is
	 * Base64-decoded and the bytes read as UTF-8, giving text such as "user:secret".
	 */
	private synchronized String GetBasicAuthenticationInfo() {
        if ( null == m_sBasicAuth ) {
	        String base64Credentials = request.getHeader(AUTHORIZATION_HEADER);
            
            if ( null != base64Credentials && base64Credentials.length() > 0 ) {
	            if ( base64Credentials.toLowerCase().startsWith(BASIC_AUTH) ) {
	                m_sBasicAuth = XPEncoding.GetString(XPBase64Coder.Decode(base64Credentials.substring(BASIC_AUTH.length())), DEFAULT_ENCODING); 
	            }
            }
        }
        return m_sBasicAuth;
	}    
    
    /**
     * Returns everything after the first colon, so colons inside the password survive: "a:b:c"
     * gives "b:c". With no colon, indexOf yields -1 and the whole string is returned; with no
     * credentials the result is "".
     */
    public String GetBasicAuthPassword(){
        String credentials = GetBasicAuthenticationInfo();
        
        if ( null != credentials ) {
            int indexOfColon = credentials.indexOf(':');
            return credentials.substring(indexOfColon+1, credentials.length());
        } else {
            return "";
        }
    }

    /**
     * Returns the text before the first colon: "a:b:c" gives "a". Without credentials it returns
     * "".
     */
    public String GetBasicAuthUserName(){
	    String credentials = GetBasicAuthenticationInfo();
	    
        if ( null != credentials ) {
            int indexOfColon = credentials.indexOf(':');
	        return credentials.substring(0, indexOfColon);        
        } else {
            return "";
        }
    }
    
    public String GetRemoteUser() {
    	return request.getRemoteUser();
    }
    
    /**
     * Returns null both when no file part was read and when the uploaded file was empty; otherwise
     * each call returns a new copy of the buffered bytes.
     */
    public synchronized byte[] GetBytes(){
        if ( null == m_osFileContents ) {
            return null;
        }
        if(0 != m_osFileContents.size()) {
            return m_osFileContents.toByteArray();
        }
        return null;
    }

    public String GetCompletePath(){
        return m_sCompletePathToUploadedFile;
    }

    public String GetRemoteFilePath(){
        return m_sFilePath;
    }

    /**
     * Writes the buffered upload into the given folder under a name not already taken there, then
     * records that name and the full path. With no file part it returns silently, while an empty
     * file raises XPIOException.
     */
    public synchronized  void Save(String _sFilePath){
        if ( null == m_osFileContents ) {
            return;
        }        
        if(0 != m_osFileContents.size())
        {
            try
            {
                //first test to see if the new file name is unique.
                String sUniqueFileName = GenerateUniqueFileName(_sFilePath, m_sFileName); 
                // The stored name is replaced so that later callers see the name actually written,
                // which may carry a numeric suffix.
                m_sFileName  = sUniqueFileName;

                File ofile = new File(_sFilePath, m_sFileName);
                ofile.createNewFile();

                FileOutputStream oFileOut = new FileOutputStream(ofile);
                m_osFileContents.writeTo(oFileOut);
                oFileOut.close();

                //set up the complete path to the uploaded file
                if(_sFilePath.endsWith(XPFileSystemObject.GetPathSeparator())) {
                    m_sCompletePathToUploadedFile = new StringBuffer().append(_sFilePath).append(m_sFileName).toString();        
                } else {
                    m_sCompletePathToUploadedFile = new StringBuffer().append(_sFilePath).
                            append(XPFileSystemObject.GetPathSeparator()).append(m_sFileName).toString();
                }
            }
            catch(Exception e)
            {
                throw XPException.GetInstance(e);
            }
        }
        else
        {
           throw new XPIOException();
        }
    }


    public int GetContentLength(){
        try{
            return request.getContentLength();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetContentType(){
        try{
            return request.getContentType();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public XPInputStream GetInputStream() {
        try {
            return new XPInputStream(request.getInputStream());
        } catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public XPCookie[] GetCookies() {
        try{
            Cookie[] cookies = request.getCookies();
            // The servlet API returns null when the request has no cookies, so an empty array is
            // returned and callers can always iterate.
            if (cookies == null)
                return new XPCookie[0];

            XPCookie[] tempCookies = new XPCookie[cookies.length];
            for (int index=0;index<cookies.length; index++){
                tempCookies[index] = new XPCookie(cookies[index]);
            }
            return tempCookies;
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetHeader(String name){
        try{
            return request.getHeader(name); // :PROBLEM: may need to encode the string with UTF-8 again!!! may be undesirable
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public IXPEnumerator GetHeaderNames(){
        try{
            return new XPEnumerator(request.getHeaderNames());
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Copies every client locale into XPLocale wrappers up front, in the order the container
     * reports them.
     */
    public IXPEnumerator GetLocales(){
        XPArrayList locales = new XPArrayList();

        try{
            Enumeration enLocales = request.getLocales();
            while( enLocales.hasMoreElements()){

                locales.Add(new XPLocale((Locale)enLocales.nextElement()));
            }
            return locales.GetEnumerator(); 
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }


    public String GetMethod() {
        try{
    	  return request.getMethod();
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }
    
    

    /**
     * Names come from the table built by ParseRequest, not from the servlet request, so a wrapper
     * built without parsing reports none; Hashtable key order is unspecified.
     */
    public IXPEnumerator GetParameterNames() {
        try{
            return new XPEnumerator(m_htParameters.keys());
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns only the first value, or null when the name is absent or has no values; values are
     * re-decoded only when the encoding could not be set on the request.
     */
    public String GetParameterValue(String name) {
        try{
        	String parameterValue = null;

            String[] parameterValues = (String[])m_htParameters.get(name);
            if ( parameterValues != null && parameterValues.length > 0 ) {                
    			if ( false == CAN_SET_CHARACTERSET ) {
                    parameterValue = EncodeParameter(parameterValues[0]);
    			} else {
    				parameterValue = parameterValues[0];
    			}
            }
            
            return parameterValue;
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String[] GetParameterValues(String name) {
        try{
            String[] parameterValues = (String[])m_htParameters.get(name);
            if ( null == parameterValues ) {
                return null;
            }

            // When the encoding could be set, the stored array itself is returned; otherwise a new
            // array of re-decoded values is built.
            if ( false != CAN_SET_CHARACTERSET ) {
    			return parameterValues;
            }      
    		// else manually convert each of the parameter values to UTF-8
    		String[] arstrUTF8Values = new String[ parameterValues.length ];        
    		for ( int i = 0; i < arstrUTF8Values.length; i++ ) {
                arstrUTF8Values[i] = EncodeParameter(parameterValues[i]);
    		}
            
            return arstrUTF8Values;
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public boolean IsSecureConnection(){
        try{
            return request.isSecure();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetScheme(){
        try{
            return request.getScheme();
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetServerName(){
        try{
            return request.getServerName(); 
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public int GetServerPort(){
        try{
            return request.getServerPort();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Reads a request attribute rather than a header; a missing attribute gives "", and a
     * non-String value fails the cast and is rethrown through XPException.
     */
    public String GetServerVariable(String name){
        try{
            Object value = request.getAttribute(name);
            return (value == null?"":(String)value);
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    
    public IXPEnumerator GetServerVariableNames() {
        try{
            return new XPEnumerator(request.getAttributeNames());
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetQueryString(){
        try{
            return request.getQueryString();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetRequestedSessionId(){
        try{
            return request.getRequestedSessionId();
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }

    public String GetRequestURI() {
        try{
            return request.getRequestURI();
        }catch(Exception e){
            throw XPException.GetInstance(e);
        }
    }


    /**
     * HttpUtils rebuilds the URL from scheme, server name, port and request URI, without the query
     * string.
     */
    public String GetRequestURL(){
        try{
            return HttpUtils.getRequestURL(request).toString();
        }catch (Exception e){
            throw XPException.GetInstance(e);
        }
    }

    /**
     * getSession() creates a session when none exists, and each call returns a new wrapper around
     * it.
     */
    public XPSession GetSession() {
        try {
            XPSession currentSession = new XPSession(request.getSession());
            return currentSession;
        } catch(Exception e) {
            throw XPException.GetInstance(e);
        }
    }
    
    public String GetAuthType() {
        try {
            return request.getAuthType();
        } catch(Exception e) {
            throw XPException.GetInstance(e);
        }
    }    
    
    
    public Object GetAttribute(String name){
        try {
            return request.getAttribute( name );
        }catch(Exception e){
             throw XPException.GetInstance(e);
        }
    }


    public void SetAttribute(String name, Object _value){
        try {
            request.setAttribute( name, _value );
        }catch(Exception e){
             throw XPException.GetInstance(e);
        }
    }


    public HttpServletRequest GetUnderlyingObject() {
        return request;
    }
    
    
    /**
     * After this call the pass-through methods find a null request, GetBytes and Save return
     * early, and parameter lookups fail on the null table, so it belongs at the end of the
     * wrapper's use.
     */
    public void ClearUnderlyingObject() {
        request = null;
        m_oMultiParser = null;
        m_htParameters = null;
        m_osFileContents = null;
        m_sFileName = null;
        m_sFilePath = null;
        m_sSuggestedFileName = null;
        m_sCompletePathToUploadedFile = null;
        m_sBasicAuth = null;
    }
    
    
    
    /**
     * Fills m_htParameters, the only source for the parameter getters; InitRequest calls it once,
     * after the encoding has been set and the parser created.
     */
    private void ParseRequest() {
        try {
            if (m_bIsMultiPart) {
            	
            	// Here's our full set of parameters (query string params + post data params)
                Map paramValueAccumulatorMap = new HashMap();
            	
            	// OK - there are query string parameters as well as post data parameters.
                // We first add the param values from the postdata
                Part oNextPart;
                // readNextPart returns null once the closing boundary is reached, which ends the
                // loop.
                while ( null != (oNextPart = m_oMultiParser.readNextPart())) {                	
                    if (oNextPart.isFile()) {
                        FilePart oFilePart = (FilePart) oNextPart;
                        // Each file part replaces the previous buffer and names, so only the last
                        // file part in the body is kept.
                        m_osFileContents = new java.io.ByteArrayOutputStream();
                        oFilePart.writeTo(m_osFileContents);
                        m_sFileName = oFilePart.getFileName();
                        m_sFilePath = oFilePart.getFilePath();
                        m_sSuggestedFileName = m_sFileName;
                        // A file part without a name leaves its bytes buffered but m_sFileName
                        // null, and skips the name sanitising below.
                        if (m_sFileName == null){
                            continue;
                        }
    
                        // A non-ASCII name has its base name rewritten as hex digits so that the
                        // stored name contains only ASCII characters.
                        if(!IsStringASCII(m_sFileName)) {
                            m_sFileName = ConvertFileNameToUnicodeRepOfFileName(m_sFileName);
                        }
                        // Names over 200 characters keep their first 196 characters plus the
                        // extension: a 250-character "x...x.pdf" becomes 196 characters + ".pdf" =
                        // 200. Because an extension may run to six characters, the result can
                        // reach 203.
                        if(m_sFileName.length() > 200) {
                            String[] astrNameAndExt = SeparateFileNameAndExtension(m_sFileName);
                            String sExtPart = astrNameAndExt[1];
                            if(!sExtPart.equals("")) {
                                m_sFileName = new StringBuffer().append(m_sFileName.substring(0, 196)).
                                append(".").append(sExtPart).toString();
                            } else {
                                m_sFileName = m_sFileName.substring(0, 200);
                            }
                        }
                    } else if ( oNextPart.isParam() ) {
                    	// Get the value of the parameter
                        ParamPart oParamPart = (ParamPart)oNextPart;
                        String paramValue = oParamPart.getStringValue();

	                    // Need to start an accumulator array for this param value if none yet exist
	                    if ( false == paramValueAccumulatorMap.containsKey(oParamPart.getName()) ) {
	                    	paramValueAccumulatorMap.put(oParamPart.getName(), new ArrayList());
	                    }

	                    // Add this postdata param value to the param value accumulator
	                    ArrayList parameterValues = (ArrayList)paramValueAccumulatorMap.get(oParamPart.getName());
	                    parameterValues.add( paramValue );
                    }
                }
                
                // Now I need to add the query string param values
                Enumeration eParams = request.getParameterNames();
                
                // Build up the complete set of param names -- from both post data and query string params.
                // The key set is copied so that the query string param names can be added to it
                Set paramKeys = new LinkedHashSet(paramValueAccumulatorMap.keySet());

                while ( eParams.hasMoreElements() ) {
                    paramKeys.add(eParams.nextElement());
                }
                
                // Now we add the query string parameter values to the parameter value accumulator. 
                for ( Iterator iParamKeys = paramKeys.iterator(); iParamKeys.hasNext(); ) {
                	String key = (String)iParamKeys.next();
                    String queryStringParamValueArray[] = request.getParameterValues(key);

                	if ( queryStringParamValueArray != null && queryStringParamValueArray.length > 0 ) {

                		if ( paramValueAccumulatorMap.containsKey(key) ) {

		                    ArrayList parameterValues = (ArrayList)paramValueAccumulatorMap.get(key);
		                    
		                    // Now add each value to the beginning of the ordered list
		                    for ( int i = queryStringParamValueArray.length - 1; i >= 0; i-- ) {
		                    	parameterValues.add(0, queryStringParamValueArray[i]);
		                    }
		                    
		                    // Now put that into the complete param value accumulator array
		                    String[] arrParameterValues = new String[parameterValues.size()];
	                        m_htParameters.put(key, parameterValues.toArray(arrParameterValues));
                		} else {
                			// This is the simple case where no post data for this param exist -- only query string params
                			m_htParameters.put(key, queryStringParamValueArray);
                		}
                	} else {

                		// A name with neither query nor post values is not added to the table.
                		if ( paramValueAccumulatorMap.containsKey(key) ) {
                			// This is the case where only post data params for this param, but there are no query string params
                			List parameterValueList = (List)paramValueAccumulatorMap.get(key);

		                    // Now put that into the complete param value accumulator array
		                    String[] arrParameterValues = new String[parameterValueList.size()];
	                        m_htParameters.put(key, parameterValueList.toArray(arrParameterValues));
                		}
                	}
                }
            } else {
                // Without a multipart body the container has already parsed the parameters, so its
                // arrays are stored unchanged.
                Enumeration eparam = request.getParameterNames();
                while (eparam.hasMoreElements()) {
                    String paramName = (String)eparam.nextElement();
                    String paramValues[] = request.getParameterValues(paramName);
                    m_htParameters.put(paramName, paramValues);
                }

            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Returns the requested name unchanged when it is free, otherwise adds _2, _3 and so on before
     * the last extension until no file by that name exists: "report.pdf" becomes "report_2.pdf",
     * and "notes" becomes "notes_2".
     */
    private static final String GenerateUniqueFileName(String _sFolderName, String _sRequestedFileName) {
        File fileTarget = new File(_sFolderName, _sRequestedFileName);
        String sUniqueFileName = _sRequestedFileName;

        //default to not generating a unique file name.
        if (fileTarget.exists()) {
            // Splits on the last dot, so "a.b.c" gives ["a.b", ".", "c"] and only "c" is treated
            // as the extension.
            String[] temp = BreakOnOneDelimiter(_sRequestedFileName, ".", true);
            String sNamePart = null == temp[0] ? "" : temp[0];
            String sExtensionPart = null == temp[2] ? "" : temp[2];
            // The middle element is the delimiter itself or "", so a name ending in a dot such as
            // "archive." keeps that dot: "archive_2.".
            boolean bDotOccurs = null == temp[1] || temp[1].equals("") ? false : true;

            int nVersionSuffix = 2;

            /*
            * It is assumed that _sRequestedFileName is a single filename.
            * If it actually is a path with file name, then this approach
            * doesn't work.
            */
            while (fileTarget.exists()) {
                sUniqueFileName = new StringBuffer().append(sNamePart).append("_").append(nVersionSuffix++).toString();

                if (bDotOccurs) {
                    sUniqueFileName = new StringBuffer().append(sUniqueFileName).append(".").append(sExtensionPart).toString();
                }
                fileTarget = new File(_sFolderName, sUniqueFileName);
            }
        }
        return sUniqueFileName;
    }

    /**
     * Always returns three elements, the left part, the delimiter and the right part; with no
     * delimiter the whole string goes left and the other two are "".
     */
    private static final String[] BreakOnOneDelimiter(String wholeString, String delimiter, boolean useLastOccurrence) {
        int startIndexOfDelimit;
        if (useLastOccurrence)
            startIndexOfDelimit = wholeString.lastIndexOf(delimiter);
        else
            startIndexOfDelimit = wholeString.indexOf(delimiter);

        String leftPart;
        String delimitPart;
        String rightPart;

        if (-1 == startIndexOfDelimit) {
            leftPart = wholeString;
            delimitPart = "";
            rightPart = "";
        } else {
            leftPart = wholeString.substring(0, startIndexOfDelimit);
            delimitPart = delimiter;
            rightPart = wholeString.substring(startIndexOfDelimit + delimiter.length());
        }

        String retVal[] = { leftPart, delimitPart, rightPart };
        return retVal;
    }

    /** Method ConvertFileNameToUnicodeRepOfFileName.
     *
     * @param _sWholeFileName, a String whole filename may be prefixed with paths to a location
     * @return String, a converted string is returned back.
     */
    private static final String ConvertFileNameToUnicodeRepOfFileName(String _sWholeFileName){
        String[] aStrNameAndExtension = SeparateFileNameAndExtension(_sWholeFileName);
        String sFileNamePart = aStrNameAndExtension[0];
        String sExtensionPart = aStrNameAndExtension[1];

        String sConvertedFileNamePart =  GetUnicodeRepForString(sFileNamePart);
        String sReturnFileName = "";
        if(sExtensionPart.equals("")) {
            sReturnFileName = sConvertedFileNamePart;
        } else {
            sReturnFileName = new StringBuffer().append(sConvertedFileNamePart).append(".").
                append(sExtensionPart).toString();
        }
        return sReturnFileName;
    }

    /**
     * Each character becomes Integer.toHexString of its code with no padding or separator: 'A'
     * (65) gives "41" and 'é' (233) gives "e9".
     */
    private static final String GetUnicodeRepForString(String _sStringIn) {
        if(_sStringIn.length() == 0)
            return "";

        String sReturnStringName = "";
        char[] aChs = _sStringIn.toCharArray();

        for(int i=0; i<aChs.length; i++) {
            int nNumRep = (int)aChs[i];
            sReturnStringName = new StringBuffer().append(sReturnStringName).append(Integer.toHexString(nNumRep)).toString();
        }
        return sReturnStringName;
    }

    /**
     * A dot is treated as the start of an extension only when it lies within the last seven
     * characters, which limits extensions to six characters: "photo.jpeg" gives ["photo", "jpeg"],
     * while "dir.name/file" (last dot at index 3 of 13 characters) gives ["dir.name/file", ""].
     */
    private static final String[] SeparateFileNameAndExtension(String _sWholeFileName){
        int nLastIndexOfPeriod = _sWholeFileName.lastIndexOf(".");
        String[] aStrFileNameAndExtension = new String[2];
        //test to see if the period is part of a directory path as opposed to an extension.
        if ((nLastIndexOfPeriod != -1) &&
            ((_sWholeFileName.length() - nLastIndexOfPeriod <= 7) || (nLastIndexOfPeriod == -1))) {
            aStrFileNameAndExtension[0] = _sWholeFileName.substring(0, nLastIndexOfPeriod);
            aStrFileNameAndExtension[1] = _sWholeFileName.substring(nLastIndexOfPeriod + 1, _sWholeFileName.length());
        } else {
            aStrFileNameAndExtension[0] = _sWholeFileName;
            aStrFileNameAndExtension[1] = "";
        }
        return aStrFileNameAndExtension;
    }

    /**
     * A null string counts as non-ASCII, and any character with a code above 127 makes the result
     * false.
     */
    private static final boolean IsStringASCII(String _sStringIn) {
        if(_sStringIn == null)
            return false;
        char[] aChs = _sStringIn.toCharArray();
        for(int i=0; i<aChs.length; i++) {
            int nNumRep = (int)aChs[i];
            if(nNumRep > 127)
                return false;
        }
            return true;
    }
    
    /**
     * Turns the string back into bytes as ISO-8859-1 and reads those bytes as UTF-8, so the two
     * characters "Ã©" (bytes C3 A9) become "é". The Java platform guarantees both charsets, so the
     * catch is not expected to run.
     */
    private static final String EncodeParameter(String sParam) {

        try {
            // re-decode the ISO-8859-1 decoded value as UTF-8
            return new String(sParam.getBytes("8859_1"), "UTF-8");
        } catch ( UnsupportedEncodingException e ) {
            return sParam;
        }
    }
    
    /**
     * Returns the client IP address as reported by the container.
     */
    public String GetClientAddress() {
    	return request.getRemoteAddr();
    }
    
}
