/*
 * Pairs a rule character with the state entered when it matches; the WhiteSpace and TokenSeparator
 * values stand for character classes, not literal characters.
 */
package com.lansadex.openkernel.impl.util;

import com.lansadex.openfoundation.util.XPConvert;

public class FSMTransition
{
  public static final char WhiteSpace = ' ';
  public static final char TokenSeparator = XPConvert.ToChar(1);

  public char         	m_chRule;
  public FSMState  m_stateNext;


  public FSMTransition(char chRule, FSMState stateNext)
  {
    m_chRule = chRule;
    m_stateNext = stateNext;
  }
}
