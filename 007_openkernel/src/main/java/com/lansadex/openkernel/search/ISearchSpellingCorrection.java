package com.lansadex.openkernel.search;

/**
 * Abstracts a spelling correction from the spell checking system index.
 */
public abstract interface ISearchSpellingCorrection {
	/**
	 * Gets the original token
	 */
	String GetOriginalToken();

	/**
	 * Gets an array of corrections for an original token ranked highest to
	 * lowest (either frequency or Levenshtein distance calculation can be used
	 * for ranking)
	 */
	String[] GetCorrectedTokens();

	/**
	 * Gets an int array of correction frequencies (i.e. correction counts) for
	 * an original token ranked highest to lowest (either frequency or
	 * Levenshtein distance calculation can be used for ranking)
	 */
	int[] GetCorrectionFrequencies();

}
