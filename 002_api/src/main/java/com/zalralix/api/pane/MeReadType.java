/*
 * Which record a read fetches: the first, last, next or previous one.
 */
package com.zalralix.api.pane;

public enum MeReadType {
	FIRST_RECORD,
	LAST_RECORD,
	NEXT_RECORD,
	PREVIOUS_RECORD
}
