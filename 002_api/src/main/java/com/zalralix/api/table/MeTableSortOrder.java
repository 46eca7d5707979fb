/*
 * Three sort states for a table column: ascending, descending, or unsorted.
 */
package com.zalralix.api.table;

public enum MeTableSortOrder {
	ASCENDING, DESCENDING, NONE
}
