package com.zalralix.api.security;

import com.zalralix.util.MiOpt;

import java.net.URI;
import java.net.URL;

/**
 * Describes a web-based login page flow: an initial location, a completion test for each visited
 * location, and an error read from the location's message parameter.
 */
public interface MiWebDialogDefinition {
	/**
	 * If the web dialog module is based on an http servlet we usually want to use the context path and then append to it.
	 */
	void setBaseUri(URI uri);

	/**
	 * Returns the location of the initial page in the login page flow that will be displayed by the user. If variable <code>reset</code> is set to <code>true</code> then any previous session value will be disregarded.
	 */
	URL getInitialLocation(boolean reset, MiOpt<Integer> portNumber);

	/**
	 * Determines if the current page in the login page flow is the last one.
	 */
	boolean hasCompleted(URL location, boolean reset);

	/**
	 * Returns the error message field from the <code>message</code> parameter.
	 */
	MiOpt<String> getError(URL location, MiOpt<Integer> portNumber);
}
