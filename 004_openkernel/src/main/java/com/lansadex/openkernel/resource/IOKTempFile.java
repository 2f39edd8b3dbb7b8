package com.lansadex.openkernel.resource;

import com.lansadex.openfoundation.io.XPFile;

/**
 * A temporary, system registered file
 *
 */
public interface IOKTempFile {

	/**
	 * Get the file name associated with this temporary file
	 * @return
	 */
	String GetFileName();
	/**
	 * Get the extension of this temporary file
	 * @return
	 */
	String GetFileExtension();
	/**
	 * Delete the file from the file system and unregister it with the system
	 */
	void Delete();
	/**
	 * Set this file's expiration time (can be longmax)
	 * @param expirationTime
	 * @return
	 */
	boolean SetExpirationTime(long expirationTime);
	/**
	 * Get the expiration time
	 * @return
	 */
	long GetExpirationTime();
	/**
	 * Get the XPFile object this temp file represents
	 * @return
	 */
	XPFile GetFile();
	/**
	 * Get the file size
	 * @return
	 */
	long GetSize();
	/**
	 * Rename the file.
	 * @param component new file component
	 * @param fileType new file type
	 * @return
	 */
	boolean Rename(String component, String fileType);
}
