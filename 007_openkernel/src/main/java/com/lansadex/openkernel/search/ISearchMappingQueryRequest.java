package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

/**
 * A <code>ISearchMappingQueryRequest</code> queries for index mapping
 * documents on the OPEN Server
 * 
 * @see ISearchMappingDoc
 * @see ISearchQueryResponse
 */

public abstract interface ISearchMappingQueryRequest {
	/**
	 * Frees the request
	 */
	void Free();

	public abstract void SetResultLowerBound(int lower);

	public abstract void SetResultUpperBound(int upper);

	public abstract void SetServerTimeout(int timeout);

	public abstract void SetCustomOnly();

	/**
	 * Execute the request to list all mappings of any type for a single key
	 * 
	 * @param key
	 *            the key to search on
	 * 
	 * @throws OpenSearchDocFormatException
	 * @throws OpenSearchRequestException
	 * @throws OpenSearchSyntaxException
	 * @throws OpenSearchIOException
	 */
	ISearchQueryResponse ListMappings(String key) throws OpenSearchIOException, OpenSearchSyntaxException,
			OpenSearchRequestException, OpenSearchDocFormatException;

	/**
	 * Execute the request to list all mappings of any type for a single key and
	 * namespace
	 * 
	 * @param key
	 *            the key to search on
	 * 
	 * @param namespace
	 *            the namespace to search on
	 * 
	 * @throws OpenSearchDocFormatException
	 * @throws OpenSearchRequestException
	 * @throws OpenSearchSyntaxException
	 * @throws OpenSearchIOException
	 */
	ISearchQueryResponse ListMappings(String key, String namespace) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	/**
	 * Execute the request to list all mappings of any type for a key and
	 * namespace combination
	 * 
	 * @param key
	 *            the key to search on
	 * 
	 * @param namespace
	 *            the namespace to search on
	 * 
	 * @param mappingType
	 *            the type to search on
	 * 
	 * @throws OpenSearchDocFormatException
	 * @throws OpenSearchRequestException
	 * @throws OpenSearchSyntaxException
	 * @throws OpenSearchIOException
	 */
	ISearchQueryResponse ListMappings(String key, String namespace, String mappingType) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	/**
	 * Execute the request to list all best bet mappings which contain the
	 * specified target
	 * 
	 * @param targetField
	 *            the field for matching the target
	 * 
	 * @param targetKey
	 *            the key to match the target on
	 * @throws OpenSearchDocFormatException
	 * @throws OpenSearchRequestException
	 * @throws OpenSearchSyntaxException
	 * @throws OpenSearchIOException
	 */
	ISearchQueryResponse ListBestBetMappingsByTarget(String targetField, String targetKey) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	/**
	 * Execute the request to list all best bet mappings which contain the
	 * specified target and namespace key combination
	 * 
	 * @param targetField
	 *            the field for matching the target
	 * 
	 * @param targetKey
	 *            the key to match the target on
	 * 
	 * @param namespaceKey
	 *            the namespace key to match
	 * 
	 * @throws OpenSearchDocFormatException
	 * @throws OpenSearchRequestException
	 * @throws OpenSearchSyntaxException
	 * @throws OpenSearchIOException
	 */
	ISearchQueryResponse ListBestBetMappingsByTarget(String targetField, String targetKey, String namespaceKey)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException,
			OpenSearchDocFormatException;

}
