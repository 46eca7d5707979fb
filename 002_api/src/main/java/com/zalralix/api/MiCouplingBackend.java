/*
 * Backend that reports whether it supports data requests.
 */
package com.zalralix.api;

public interface MiCouplingBackend {

	public boolean supportsDataRequests();

}
