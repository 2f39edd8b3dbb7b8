/*
 * Outcome of a soft reset, giving a success flag and error text, plus Free.
 */
package com.lansadex.openkernel.search;

public interface ISearchSoftResetResponse {
	public void Free();

	public boolean WasSuccessful();

	public String ErrorMessage();
}
