/*
 * Contract for a single search document. It covers identity (id, type, partition and node), named
 * fields that hold tokenized text, phrases, externally sourced tokens, summaries or numeric values
 * in several representations, and queries for which kind of value a field holds. Write methods
 * validate arguments through XPIllegalArgumentException, and those that tokenize text also declare
 * OpenSearchTokenizerException.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

public abstract interface ISearchDoc
{
  public abstract void Free();
  
  /**
   * Redeclaring equals here only records it in the contract. An implementing class that does not
   * override it inherits Object.equals, which compares by identity.
   */
  public abstract boolean equals(Object obj);
  
  public abstract String GetId();
  
  public abstract String GetType();
  
  public abstract int GetPartitionID();
  
  public abstract String GetNodeName();
  
  /**
   * Declares no exception, unlike RemoveFieldFromServer, which declares
   * XPIllegalArgumentException.
   */
  public abstract void RemoveField(String fieldName);
  
  public abstract boolean FieldExists(String fieldName);
  
  /**
   * These type checks can be called before the numeric getters. The getters return primitives, so
   * they have no null with which to report a missing or differently typed field.
   */
  public abstract boolean FieldIsNumeric(String fieldName);
  
  public abstract boolean FieldIsInt32Numeric(String fieldName);
  
  public abstract boolean FieldIsFloatNumeric(String fieldName);
  
  public abstract boolean FieldIsInt32MMapNumeric(String fieldName);
  
  public abstract boolean FieldIsFloatMMapNumeric(String fieldName);
  
  public abstract String GetField(String fieldName);
  
  /**
   * Declares both an argument exception and a tokenizer exception, so a caller can handle a bad
   * argument apart from a failure while tokenizing.
   */
  public abstract void AddTokens(String fieldName, String text)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /**
   * The same as the two-argument form, with a language string added.
   */
  public abstract void AddTokens(String fieldName, String text, String language)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /**
   * The append variants take no language parameter, whereas AddTokens and AddPhrase have forms
   * that take one.
   */
  public abstract void AppendTokens(String fieldName, String text)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /**
   * Declares only the argument exception, because it takes no text to tokenize.
   */
  public abstract void SetLanguage(String fieldName, String language)
    throws XPIllegalArgumentException;
  
  public abstract void AddPhrase(String fieldName, String text, String language)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  public abstract void AppendPhrase(String fieldName, String text)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /**
   * Takes a file path in place of the text itself; GetExternalFilePath is the getter keyed by the
   * same field name.
   */
  public abstract void AddExternalTokens(String fieldName, String filePath)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  public abstract void AddExternalTokens(String fieldName, String filePath, String language)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  /**
   * Takes an int length besides the text; the result is read back through GetSummary for the same
   * field name.
   */
  public abstract void Summarize(String fieldName, String text, int length)
    throws XPIllegalArgumentException, OpenSearchTokenizerException;
  
  public abstract String GetSummary(String fieldName);
  
  public abstract String GetExternalFilePath(String fieldName);
  
  /**
   * The setters come in float and int32 families, each with an MMap variant. The FieldIs checks
   * above correspond to these families.
   */
  public abstract void SetNumericField(String fieldName, float value)
    throws XPIllegalArgumentException;
  
  public abstract void SetFloatNumericField(String fieldName, float value)
    throws XPIllegalArgumentException;
  
  public abstract void SetInt32NumericField(String fieldName, int value)
    throws XPIllegalArgumentException;
  
  public abstract void SetFloatMMapNumericField(String fieldName, float value)
    throws XPIllegalArgumentException;
  
  public abstract void SetInt32MMapNumericField(String fieldName, int value)
    throws XPIllegalArgumentException;
  
  public abstract void RemoveFieldFromServer(String fieldName)
    throws XPIllegalArgumentException;
  
  /**
   * Returns a float primitive, so a caller should confirm the field with FieldExists or a FieldIs
   * check first.
   */
  public abstract float GetNumericField(String fieldName);
  
  public abstract float GetFloatNumericField(String fieldName);
  
  public abstract int GetInt32NumericField(String fieldName);
  
  /**
   * Both return String arrays.
   */
  public abstract String[] GetFieldNames();
  
  public abstract String[] GetTags();
}
