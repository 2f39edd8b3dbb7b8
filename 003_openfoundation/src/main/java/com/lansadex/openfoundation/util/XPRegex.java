/*
 * Compiles a Perl5-style pattern with Jakarta ORO and searches strings with it. The constructor
 * compiles the pattern once and creates a single Perl5Matcher for the instance; IsMatch, Match and
 * Matches then run contains on that matcher and read its result with getMatch. The static
 * overloads build a throwaway instance per call.
 */
package com.lansadex.openfoundation.util;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * 1. The static IsMatch, Match and Matches methods compile the pattern
 * on every call.
 * 2. Functions to do string manipulation with regular expressions are
 * not included.
 */
public class XPRegex
{
  /**
   * compiled pattern
   */
  Pattern _pattern;

  public static final int IGNORE_CASE    = 1;
  public static final int DEFAULT_OPTION = 0;
  
  public XPRegex (String pattern, int flags)
  {
    if (pattern == null)
    {
      throw new XPIllegalArgumentException("pattern cannot be null.");
    }

    PatternCompiler compiler = new Perl5Compiler();
    int _case = 0;
    
    // Only the IGNORE_CASE bit is tested. For example, flags 3 still gives a case-insensitive
    // pattern, because the other bits are ignored.
    if((flags & IGNORE_CASE) != 0)
    {
      _case = Perl5Compiler.CASE_INSENSITIVE_MASK;
    }
    
    try
    {
      _pattern = compiler.compile(pattern,_case);
    }
    catch (Exception e)
    {
      throw XPException.GetInstance("Malformed regular Expression: " + pattern, e);
    }
    matcher = new Perl5Matcher();
  }

  public XPRegex(String pattern)
  {
    this(pattern, 0);
  }

  Perl5Matcher matcher;

  public boolean IsMatch(String input)
  {
    if (input == null) return false;
    // contains looks for the pattern anywhere in the input, so "b" matches "abc"; it does not
    // require a whole-string match.
    return matcher.contains(input, _pattern);
  }

  public static boolean IsMatch(String input, String pattern)
  {
    return new XPRegex(pattern).IsMatch(input);
  }

  public XPMatch Match(String input)
  {
    // A null input returns null, but an input with no match returns an XPMatch wrapping a null
    // result.
    if (input == null) return null;
    MatchResult matchedResult = null;
    if(matcher.contains(input, _pattern))
    {
      matchedResult = matcher.getMatch();
    }
    return new XPMatch(matchedResult);
  }

  public static XPMatch Match(String input, String pattern)
  {
    return new XPRegex(pattern).Match(input);
  }

  public XPMatch[] Matches(String input)
  {
    if(input == null) return new XPMatch[0];
    PatternMatcherInput patternMatcherInput = new PatternMatcherInput(input);
    XPArrayList matchArray = new XPArrayList();
    
    // PatternMatcherInput keeps its current offset, and each successful contains moves it past the
    // last match. The loop therefore collects the non-overlapping matches from left to right and
    // stops at the first failed search.
    while (matcher.contains(patternMatcherInput,_pattern))
    {
      matchArray.Add(new XPMatch(matcher.getMatch()));
    }
    
    XPMatch[] returnMatches = new XPMatch[matchArray.GetSize()];
    
    return (XPMatch[]) matchArray.ToArray(returnMatches);
  }
  
  public static XPMatch[] Matches(String input, String pattern)
  {
    return new XPRegex(pattern).Matches(input);
  }

  public String ToString()
  {
    // Returns the source text of the pattern as it was passed to the constructor.
    return _pattern.getPattern();
  }

  /**
   * Overloaded to call ToString().
   */
  public String toString()
  {
    return ToString();
  }

}
