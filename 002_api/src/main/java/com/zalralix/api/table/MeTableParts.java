/*
 * Declares three table-part constants, ALL, COLUMNS and TOTALS, for callers to choose between.
 */
package com.zalralix.api.table;

public enum MeTableParts {
	ALL, COLUMNS, TOTALS
}
