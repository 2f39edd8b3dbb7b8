/*
 * Wraps a native search document, and every lookup, field check, tokenizing call, summary and
 * numeric field update goes straight to a native method. Only equals and hashCode run in Java, and
 * both compare the native id and type strings. Two wrappers for the same document therefore
 * compare equal and can share hash keys, such as those in PRFQueryResponse's KWIC cache.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchDoc;

public class PRFDoc extends PRFPeer implements ISearchDoc
{
    static
    {
        initIDs();
    }

    private native static void initIDs();

    /**
     * Built only around an existing native pointer, with no createPeer of its own, so instances
     * come from native calls such as PRFDocSet.nativeAdd and nativeGet.
     */
    protected PRFDoc(long peerptr)
    {
        super(peerptr);
    }

    // Object overrides
    public boolean equals(Object obj)
    {
        // Calls GetId and GetType on both objects each time, so equality follows the current
        // native values rather than a stored copy. A non-PRFDoc argument, including null, gives
        // false because the instanceof test fails first.
        return (obj instanceof PRFDoc && ((PRFDoc)obj).GetId().equals(this.GetId())
                                      && ((PRFDoc)obj).GetType().equals(this.GetType()));
    }

    public int hashCode()
    {
        // Adds the id and type hashes, which keeps it consistent with equals; for example, id "a"
        // (97) and type "b" (98) give 195.
        return GetId().hashCode()+GetType().hashCode();
    }

    // ISearchDoc implementation
    synchronized public native void nativeFree();

    public native String GetId();

    public native String GetType();

    /**
     * Returns the key that PRFDocSet uses to index its cached document wrappers.
     */
    public native PRFDocKey GetKey();

    public native int GetPartitionID();

    public native String GetNodeName();

    public native void RemoveField(String name);

    public native boolean FieldExists(String name);

    public native boolean FieldIsNumeric(String name);

    public native boolean FieldIsInt32Numeric(String name);
    
    public native boolean FieldIsFloatNumeric(String name);
    
    public native boolean FieldIsInt32MMapNumeric(String name);
    
    public native boolean FieldIsFloatMMapNumeric(String name);

    public native String GetField(String name);
    
    public native String GetSummary(String name);
    
    public native String GetExternalFilePath(String extField);

    public native void AddTokens(String name, String value) throws XPIllegalArgumentException, OpenSearchTokenizerException;

    public native void AddTokens(String name, String value, String analyzer) throws XPIllegalArgumentException, OpenSearchTokenizerException;

    public native void AppendTokens(String name, String value) throws XPIllegalArgumentException, OpenSearchTokenizerException;

    public native void SetLanguage(String name, String value) throws XPIllegalArgumentException;

    public native void AddPhrase(String name, String value, String analyzer) throws XPIllegalArgumentException, OpenSearchTokenizerException;

    public native void AppendPhrase(String name, String value) throws XPIllegalArgumentException, OpenSearchTokenizerException;
    
    public native void AddExternalTokens(String extField, String extData) throws XPIllegalArgumentException,
            OpenSearchTokenizerException;
    
    public native void AddExternalTokens(String extField, String extData, String analyzer) throws XPIllegalArgumentException,
            OpenSearchTokenizerException;
    
    public native void Summarize(String name, String value, int maxBytes ) throws XPIllegalArgumentException, OpenSearchTokenizerException;

    /**
     * Takes a float even though the name does not say so; GetNumericField likewise returns a
     * float.
     */
    public native void SetNumericField(String name, float value) throws XPIllegalArgumentException;
    
    public native float GetNumericField(String name);

    public native void SetFloatNumericField(String name, float value) throws XPIllegalArgumentException;

    public native void SetFloatMMapNumericField(String name, float value) throws XPIllegalArgumentException;

    public native void RemoveFieldFromServer(String name) throws XPIllegalArgumentException;

    public native float GetFloatNumericField (String name);
    
    public native void SetInt32NumericField(String name, int value) throws XPIllegalArgumentException;
    
    public native int GetInt32NumericField(String name);

    public native void SetInt32MMapNumericField(String name, int value) throws XPIllegalArgumentException;


    public native String[] GetFieldNames();

    public native String[] GetTags();
}
