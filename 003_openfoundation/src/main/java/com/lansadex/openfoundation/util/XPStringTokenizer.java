/*
 * Splits a string into tokens by wrapping java.util.StringTokenizer and forwarding each call, with
 * failures thrown through XPException.GetInstance. The tokenizer is a one-pass cursor: each
 * GetNext call consumes a token.
 */
package com.lansadex.openfoundation.util;

import java.util.StringTokenizer;

/** Tokenizes a string based upon the supplied delimeters.  
 * @ppapi.ignored
 */
public class XPStringTokenizer {
	private StringTokenizer stringTokenizer;
	
	public XPStringTokenizer(String str) {
	      try
	      {
	    	  // Uses StringTokenizer's default delimiters: space, tab, newline, carriage return
	    	  // and form feed.
	    	  this.stringTokenizer = new StringTokenizer(str);
	      }
	      catch (Exception e)
	      {
	          throw XPException.GetInstance(e);
	      }
	}
	
	public XPStringTokenizer(String str, String delimiters) {
	      try
	      {
	    	  this.stringTokenizer = new StringTokenizer(str, delimiters);
	      }
	      catch (Exception e)
	      {
	          throw XPException.GetInstance(e);
	      }
	}
	
	public XPStringTokenizer(String str, String delimiters, boolean returnDelimiters) {
	      try
	      {
	    	  // When returnDelimiters is true, each delimiter char comes back as a one-char token
	    	  // of its own.
	    	  this.stringTokenizer = new StringTokenizer(str, delimiters, returnDelimiters);
	      }
	      catch (Exception e)
	      {
	          throw XPException.GetInstance(e);
	      }
	}
	
	public int GetTokenCount() {
		try {
			// Counts only the tokens still left from the current position and does not advance it.
			return stringTokenizer.countTokens();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	public boolean HasMoreElements() {
		try {
			return stringTokenizer.hasMoreElements();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	public boolean HasMoreTokens() {
		try {
			return stringTokenizer.hasMoreTokens();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	public String GetNextElement() {
		try {
			// nextElement returns the same token as nextToken, so the cast to String always
			// succeeds.
			return (String)stringTokenizer.nextElement();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	public String GetNextToken() {
		try {
			// Past the last token StringTokenizer throws NoSuchElementException, so check
			// HasMoreTokens first.
			return stringTokenizer.nextToken();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	
}
