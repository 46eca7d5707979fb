package com.zalralix.api.field;

/**
 * Three suggestion modes: none, on demand, or automatic.
 */
public enum MeSuggestionsType {
	NONE, ON_DEMAND, AUTOMATIC
}
