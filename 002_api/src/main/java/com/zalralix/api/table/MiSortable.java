/*
 * Read-only contract reporting whether sorting is defined, its column key and its order.
 */
package com.zalralix.api.table;

import com.zalralix.util.MiKey;

public interface MiSortable {
	boolean isSortingDefined();

	MiKey getSortColumn();

	MeTableSortOrder getSortOrder();
}
