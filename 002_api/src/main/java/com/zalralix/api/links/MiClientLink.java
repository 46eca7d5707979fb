package com.zalralix.api.links;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A client link to the Zalralix Client application.
 * <p>
 * Further arguments defining properties particular to the window type are
 * defined by the window link, see {@link MiWindowLink}.
 */
public interface MiClientLink {

	MiWindowLink getWindowLink();

	/**
	 * This fails with URISyntaxException when the link's parts do not form a valid URI.
	 */
	URI toUri() throws URISyntaxException;

	String getServerAddress();

	int getServerPort();

	boolean hasPort();

}
