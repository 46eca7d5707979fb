/*
 * Closed set of five clump type constants for the workspace API.
 */
package com.zalralix.api.workspace;

public enum MeClumpType {
	Empty,
	Expansion,
	Assistant,
	Detached,
	Base
}
