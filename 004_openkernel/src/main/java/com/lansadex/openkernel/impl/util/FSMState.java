/*
 * Models one state of a finite-state machine that is fed one character at a time. Set installs an
 * ordered transition array and a fallback state. NextState returns the target of the first
 * matching transition, or the fallback if none match. CheckState walks the reachable graph and
 * caches success in m_bValid. Set must run before either method, since both read the transition
 * array.
 */
package com.lansadex.openkernel.impl.util;

public class FSMState
{

  private FSMTransition []m_pTransitions;
  private FSMState m_pDefault;
  /**
   * Set to true before the recursive walk, so a cycle back to this state returns true instead of
   * recursing forever.
   */
  private boolean m_bValid = false;

  private final static char []g_arrTokenSeparators =  
  {
    '=',
    '>',
    '<',
    '(',
    ')',
    '{',
    '}',
    '!',
    ',',    
    '+',
    '*',
    '/',
    '%',
    '?',
    ':',
    '&',
    '|',
    '^',
    ';',
    '#',
    '.'
  };

  public void Set(FSMTransition []pTransitions, FSMState pDefault)
  {
    m_pTransitions = pTransitions;
    m_pDefault = pDefault;
  }

  public boolean CheckState()
  {

    long lTransition = 0;

    // The fallback is only tested for null; it is never walked like the transition targets.
    if (null == m_pDefault)
      return false;

    if (!m_bValid)
    {
      m_bValid = true;
      for (lTransition = 0; lTransition < m_pTransitions.length; lTransition++)
      {
        if ((null == m_pTransitions[(int) lTransition])
          || (null == m_pTransitions[(int) lTransition].m_stateNext)
          || (!m_pTransitions[(int) lTransition].m_stateNext.CheckState()))
        {
          m_bValid = false;
          return false;
        }
      }
      return true;
    }
    return true;
  }

  private boolean IsWhiteSpace(char chInput)
  {
    // Matches tab, line feed, vertical tab, form feed and carriage return (9 to 13), plus space.
    return ('\t' <= chInput && '\r' >= chInput) || (' ' == chInput);
  }
    
  private boolean IsToken(char chInput)
  {
    // TODO: make this binary search if necessary
    for(int i=0; i< g_arrTokenSeparators.length; i++)
    {
      if(g_arrTokenSeparators[i] == chInput)
        return true;
    }
    
    return false;
      
  }

  private boolean CompareToUpper(char chInput, char chUpper)
  {
    if (chInput == chUpper)
      return true;

    if ((chInput >= 'a') && (chInput <= 'z'))
    {
      // Only ASCII lowercase input is folded: 'q' (113) minus 32 is 81, which is 'Q', so rule 'Q'
      // matches 'q', but rule 'q' never matches 'Q'.
      if ((chInput - 32) == chUpper)
        return true;
    }
    return false;
  }


  public FSMState NextState(char chInput, boolean bCaseSensitive)
  {

    long lTransition = 0;

    for (lTransition = 0; lTransition < m_pTransitions.length; lTransition++)
    {
      FSMTransition refFSMTransition = m_pTransitions[(int) lTransition];
      // The first match in array order wins; a rule of ' ' means any white space, so a literal
      // space cannot have a rule of its own.
      if (FSMTransition.WhiteSpace == refFSMTransition.m_chRule)
      {
        if (IsWhiteSpace(chInput))
          return refFSMTransition.m_stateNext;
      }
      else if (FSMTransition.TokenSeparator == refFSMTransition.m_chRule)
      {
        if(IsWhiteSpace(chInput) || IsToken(chInput))
        {
          return refFSMTransition.m_stateNext;
        }        
      }
      else
      {
        if (bCaseSensitive)
        {
          if (chInput == refFSMTransition.m_chRule)
            return refFSMTransition.m_stateNext;
        }
        else
        {
          if (CompareToUpper(chInput, refFSMTransition.m_chRule))
            return refFSMTransition.m_stateNext;
        }
      }
    }
    return (FSMState)m_pDefault;
  }
}
