/*
 * Extends ISearchQuery with a parse mode, searchable fields, per-field alias lists, exact-match
 * aliases and a default near spacing, exchanged as ints and String arrays.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchSearchBoxQuery
  extends ISearchQuery
{
  public abstract void SetParseMode(int mode);
  
  public abstract int GetParseMode();
  
  public abstract void ClearSearchableFields();
  
  public abstract String[] GetSearchableFields();
  
  /**
   * Aliases are stored per field name and read back with GetFieldAliases for that same name.
   */
  public abstract void SetFieldAliases(String fieldName, String[] aliases);
  
  public abstract String[] GetFieldAliases(String fieldName);
  
  public abstract void SetExactMatchAliases(String[] aliases);
  
  public abstract String[] GetExactMatchAliases();
  
  public abstract void SetDefaultNearSpacing(int spacing);
}
