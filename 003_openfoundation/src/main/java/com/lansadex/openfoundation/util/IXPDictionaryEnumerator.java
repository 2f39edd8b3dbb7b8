package com.lansadex.openfoundation.util;

/** Enumeration over key-value pairs. */
public interface IXPDictionaryEnumerator extends IXPEnumerator {

	/**
	 * Returns the current dictionary entry. Each successive call returns the
	 * same mutable object, so do not modify this value or use it after calling
	 * MoveNext twice. It will likely not contain the expected key-value mapping
	 * after another MoveNext call.
	 * 
	 * @return null before calling MoveNext for the first time.
	 */
	IXPDictionaryEntry GetCurrentDictionaryEntry();

}
