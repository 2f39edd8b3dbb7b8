package com.lansadex.openkernel.exceptions;

import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchIndexResponse;

/**
 * Exception carrying the documents that could not be properly converted to text,
 * together with the related index response.
 */
public class OpenSearchConvertException extends OpenSearchIOException {
	protected ISearchDoc[] _failedDocs;
	protected ISearchIndexResponse _indexResponse = null;

	protected OpenSearchConvertException(String message, ISearchDoc[] failedDocs, ISearchIndexResponse indexResponse) {
		super(message);
		_failedDocs = failedDocs;
        _indexResponse = indexResponse;
	}

	/** Return the documents that failed to convert to text correctly. */
	public ISearchDoc[] GetFailedDocs() {
		return _failedDocs;
	}

    /**
     * Return the index response.
     */
    public ISearchIndexResponse GetIndexResponse() {
        return _indexResponse;
    }

}
