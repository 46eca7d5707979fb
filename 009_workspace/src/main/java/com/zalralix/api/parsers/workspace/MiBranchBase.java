package com.zalralix.api.parsers.workspace;

/**
 * Marker interface with no members; it only groups branch types.
 */
public interface MiBranchBase {

	// does not have any fields.
}
