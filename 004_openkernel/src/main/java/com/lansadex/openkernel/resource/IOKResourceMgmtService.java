package com.lansadex.openkernel.resource;

import com.lansadex.openfoundation.util.IXPEnumerator;

/**
 * Interface for Resource Mgmt Service
 *
 */
public interface IOKResourceMgmtService {

	/**
	 * Creates a temporary file and registers it with the system. The file will be
	 * deleted when either the system is shut down, the file is explicitly deleted,
	 * or its expiration time (if one is set) is reached.
	 * @return
	 */
	IOKTempFile CreateTempFile();
	
	/**
	 * Creates a temporary file and registers it with the system. The file will be
	 * deleted when either the system is shut down, the file is explicitly deleted,
	 * or its expiration time (if one is set) is reached.
	 * @param expirationTime longmax to indicate no expiry
	 * @return
	 */
	IOKTempFile CreateTempFile(long expirationTime);
	/**
	 * Creates a temporary file and registers it with the system. The file will be
	 * deleted when either the system is shut down, the file is explicitly deleted,
	 * or its expiration time (if one is set) is reached.
	 * @param componentStr
	 * @param fileType
	 * @param expirationTime longmax to indicate no expiry
	 * @return
	 */
	IOKTempFile CreateTempFile(String componentStr, String fileType, long expirationTime);
	
	/**
	 * Creates a temporary file and registers it with the system. The file will be
	 * deleted when either the system is shut down, the file is explicitly deleted,
	 * or its expiration time (if one is set) is reached.
	 * @param component
	 * @param fileType
	 * @param contents
	 * @param expirationTime
	 * @return
	 */
	IOKTempFile ImportTempFile(String component, String fileType, String contents, long expirationTime);
	
	/**
	 * Gets the next un-expired temporary file for the given component to which it
	 * belongs.
	 * @param component
	 * @param fileType
	 * @return
	 */
	IOKTempFile GetTempFile(String component, String fileType);
	
	/**
	 * Get an enumerator of temporary files.
	 * @return
	 */
	IXPEnumerator GetTempFiles();
	
	/**
	 * Get a number of temporary files registered with the system
	 * @return
	 */
	int GetNumberOfTempFiles();
}
