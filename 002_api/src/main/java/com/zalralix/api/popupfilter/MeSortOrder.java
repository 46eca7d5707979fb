/*
 * Popup list orders; only ASCENDING and DESCENDING actually sort.
 */
package com.zalralix.api.popupfilter;

public enum MeSortOrder {
	ASCENDING, DESCENDING, INHERENT, STANDARD
}
