package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchKWICSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents a collection of Key Word in Context (KWIC) occurences in some text.
 *
 * A KWIC is a representation of a 'hit', or match of a query term in a specific
 * block of text.  For instance, a query for "lab spaniel" may show many occurences
 * of "spaniel" in the document.  One might consider wanting to know if the match
 * occurred in the title of the document or the body.  More to the point, it might
 * be nice to know if in a given field, the hit was adjacent to the "lab" token.
 * The KWIC set can help, as each KWIC provides information on the token plus 
 * position.
 *
 */
public final class PRFKWICSet extends PRFPeer implements ISearchKWICSet {
  static {
    initIDs();
  }

  private native static void initIDs();

  protected PRFKWICSet(long peerptr) { /* should only be called from native */
    super(peerptr);
    children = new ArrayList();
  }

  public synchronized native void nativeFree();

  public IXPEnumerator GetKWICsForField(String field) {
      PRFKWICIterator iter = nativeGetKWICsForField(field);

      if(iter != null)
        addChild(iter);

      return new XPEnumerator(iter);
  }
  protected native PRFKWICIterator nativeGetKWICsForField(String field);

  public IXPEnumerator GetKWICsForToken(String token) {
      PRFKWICIterator iter = nativeGetKWICsForToken(token);

      if(iter != null)
        addChild(iter);

      return new XPEnumerator(iter);
  }
  protected native PRFKWICIterator nativeGetKWICsForToken(String token);

  public IXPEnumerator GetMatchingFields() {
      Iterator iter = Arrays.asList(nativeGetMatchingFields()).iterator();

      return new XPEnumerator(iter);
  }
  protected native String[] nativeGetMatchingFields();

  public IXPEnumerator GetMatchingTokens() {
      Iterator iter = Arrays.asList(nativeGetMatchingTokens()).iterator();

      return new XPEnumerator(iter);
  }
  protected native String[] nativeGetMatchingTokens();

  public IXPEnumerator GetKWICs() {
      PRFKWICIterator iter = nativeGetKWICs();

      if(iter != null)
        addChild(iter);

      return new XPEnumerator(iter);
  }
  protected native PRFKWICIterator nativeGetKWICs();

  public native String HighlightFieldInDoc(ISearchDoc doc, String field, String openTag, String closeTag)
      throws OpenSearchDocFormatException;
}
