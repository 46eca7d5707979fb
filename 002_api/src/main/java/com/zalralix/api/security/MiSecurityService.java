package com.zalralix.api.security;

import com.zalralix.util.McFileResource;

/**
 * Checks file content. The byte[] form expects the file type in element 0, with the content after
 * it.
 */
public interface MiSecurityService {

	/**
	 * Interface to the McSecurityService checkFile function.
	 * 
	 * @return true if the file is ok, false otherwise
	 */
	boolean checkFile(McFileResource file);

	/**
	 * Another interface method to do checkFile. Uses byte[], which is more friendly.
	 * 
	 * @param bytes
	 *            the file content, where the first element (0) is the filetype
	 * @return true if the file is ok, false otherwise
	 */
	boolean checkFile(byte[] bytes);
}
