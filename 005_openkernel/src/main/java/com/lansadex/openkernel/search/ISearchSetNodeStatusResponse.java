/*
 * Result of setting a node status, giving a success flag, error text and a state string.
 */
package com.lansadex.openkernel.search;

public interface ISearchSetNodeStatusResponse {
	public void Free();

	public boolean WasSuccessful();

	public String ErrorMessage();
	
	public String State();
}
