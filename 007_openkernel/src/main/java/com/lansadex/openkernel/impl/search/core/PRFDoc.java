/*
 * PRFDoc wraps a native document handle. The pointer given to the constructor is stored by
 * PRFPeer, and each field, token, phrase, summary, tag and numeric accessor is a native method
 * acting on that handle. Identity on the Java side comes only from the id and type strings
 * returned by GetId and GetType, so equals and hashCode agree, and two wrappers around different
 * native handles compare equal when those strings match. Native storage is released through
 * PRFPeer.Free, which frees any registered children before calling nativeFree; finalize also calls
 * Free.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchDoc;

/**
 * A Peer class wrapping an OpenSearchDoc.
 * This class provides access to information about, and a copy
 * of the fields for a given document.
 */
public class PRFDoc extends PRFPeer implements ISearchDoc {
  
  static {
    // Runs once when the class loads, so the native field and method IDs are set up before any
    // instance exists or any native method is called.
    initIDs();
  }
  private static native void initIDs();    
  
  /**
   * Protected, so an instance only wraps a handle that native code or a subclass already holds;
   * this constructor does not create a document itself.
   */
  protected PRFDoc(long peerptr) {
    super(peerptr);
  }
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#equals(Object) */
  public boolean equals(Object obj) {
    // Equality ignores the stored native pointer and compares only id and type, each read through
    // a native call on both objects.
    return ((obj instanceof PRFDoc) && (((PRFDoc)obj).GetId()).equals(GetId()) &&
             (((PRFDoc)obj).GetType()).equals(GetType()));
  }
  
  /** @see java.lang.Object#hashCode() */
  public int hashCode() {
    // Id and type are read through native calls each time rather than cached, so the hash follows
    // the values the native document reports now.
    String id = GetId();
    String type = GetType();
    // A null id or type counts as 0 rather than throwing. For example, id "a" (hash 97) with a
    // null type gives 31 * 97 + 0 = 3007.
    return 31 * (id == null ? 0 : id.hashCode()) + (type == null ? 0 : type.hashCode());
  }
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetId() */
  public native String GetId();
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetType() */
  public native String GetType();
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetKey() */
  public native PRFDocKey GetKey();
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#RemoveField(String) */
  public native void RemoveField(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#FieldExists(String) */
  public native boolean FieldExists(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#FieldIsNumeric(String) */
  public native boolean FieldIsNumeric(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetField(String) */
  public native String GetField(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetSummary(String) */
  public native String GetSummary(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetExternalFilePath(String) */
  public native String GetExternalFilePath(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AddTokens(String, String) */
  public native void AddTokens(String fldName, String tokens)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AddTokens(String, String, String) */
  public native void AddTokens(String fldName, String tokens, String lang)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AppendTokens(String, String) */
  public native void AppendTokens(String fldName, String tokens)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#SetLanguage(String, String) */
  public native void SetLanguage(String fldName, String lang)
      throws XPIllegalArgumentException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AddPhrase(String, String, String) */
  public native void AddPhrase(String fldName, String phrase, String lang)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AppendPhrase(String, String) */
  public native void AppendPhrase(String fldName, String phrase)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AddExternalTokens(String, String) */
  public native void AddExternalTokens(String fldName, String path)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#AddExternalTokens(String, String, String) */
  public native void AddExternalTokens(String fldName, String path,
                                      String langCode)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#Summarize(String, String, int) */
  public native void Summarize(String fldName, String language, int length)
      throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#SetNumericField(String, float) */
  public native void SetNumericField(String fldName, float number)
      throws XPIllegalArgumentException;
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetNumericField(String) */
  public native float GetNumericField(String fldName);
  
  /** @see com.lansadex.openkernel.search.ISearchDoc#GetTags() */
  public native String[] GetTags();
}
