package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

/**
 * Interface for building a <code>ISearchQuery</code>
 */
public abstract interface ISearchQuery {
	/**
	 * Frees the query
	 */
	void Free();

	/**
	 * Returns the query string
	 * 
	 * @throws OpenSearchSyntaxException
	 */
	String GetQueryString() throws OpenSearchSyntaxException;

	/**
	 * Set the weighting factor for this query
	 * 
	 * @param weight
	 *            the weight factor
	 */
	void SetWeight(float weight);

	/**
	 * Set the scoring method for this query
	 * 
	 * @param method
	 *            the scoring method
	 */
	void SetScoringMethod(int method);

	/**
	 * Set the Order By field and order.
	 * 
	 * 
	 * @param field
	 *            the field to order by
	 * @param descending
	 *            sort order
	 */

	void SetOrderBy(String field, boolean descending);

	/**
	 * Set the Order By field, order and weight
	 * 
	 * 
	 * @param field
	 *            the field to order by
	 * @param descending
	 *            sort order
	 * @param weight
	 *            the weight of the ordering
	 */

	void SetOrderBy(String field, boolean descending, float weight);

}
