package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openkernel.search.ISearchContextWindow;

/**
 * Return a context window based on a set of KWIC offsets.
 *
 * A context window is a range of positions (before and after) a keyword in
 * some text.  The goal is to show a fragment of text that includes terms that
 * immediately appear before or after the keyword that was matched.  This
 * provides a context to the users so that they get a sense of how the terms
 * were used in the document.
 *
 */
public final class PRFContextWindow implements ISearchContextWindow {

  protected String _contextString;
  protected boolean _containsPhrase;

  public PRFContextWindow() {
  }

  public String GetContextString() {
    return _contextString;
  }

  public boolean ContainsPhrase() {
    return _containsPhrase;
  }

  protected void setContextString(String contextString) {
    _contextString = contextString;
  }

  protected void setContainsPhrase(boolean containsPhrase) {
    _containsPhrase = containsPhrase;
  }
}
