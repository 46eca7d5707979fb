/*
 * Reports whether a connection has a 'with' binding; the pane-name source check relies on it.
 */
package com.zalralix.api.parsers.workspace;

/**
 * Connection interface.
 */
public interface MiConnectionBase {

	public boolean isWithBinding();

}
