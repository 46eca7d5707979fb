package com.zalralix.api.security;

/**
 * Single-method file check that takes only the raw bytes.
 */
public interface MiSecurityServiceFileCheck {
	/**
	 * Interface to the McSecurityService checkFile function.
	 * 
	 * @return true if the file is ok, false otherwise
	 */
	public boolean checkFile(final byte[] bytes);
}
