/*
 * Keeps a file path through a setter and getter and returns an OpenSearchFileProperty array, which
 * can throw OpenSearchTokenizerException.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

public abstract interface ISearchPropertyExtractor {
	void SetFilePath(String filepath);

	String GetFilePath();

	OpenSearchFileProperty[] GetProperties() throws OpenSearchTokenizerException;
}
