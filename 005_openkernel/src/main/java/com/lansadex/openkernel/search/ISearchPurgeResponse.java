/*
 * A purge result reported as a success flag plus an error message string, with its own Free.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchPurgeResponse
{
  public abstract void Free();
  
  public abstract boolean WasSuccessful();
  
  public abstract String ErrorMessage();
}
