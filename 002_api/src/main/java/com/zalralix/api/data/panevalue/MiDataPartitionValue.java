package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.restrictions.MiRestriction;
import com.zalralix.api.workspace.request.strategy.MiFocusStrategy;
import com.zalralix.util.MiOpt;

public interface MiDataPartitionValue {
	/**
	 * None for reuse values such as McReuseDataPartitionValue.
	 */
	MiOpt<MiPaneValue> getPaneValue();

	/**
	 * The state of the full data partition set, which this data partition value belongs to.
	 *
	 * @see MePaneState
	 */
	MePaneState getPaneState();

	/**
	 * When true, as in McReuseDataPartitionValue, getFocusedRow, setFocusedRow and
	 * applyFocusStrategies throw UnsupportedOperationException.
	 */
	boolean isReuseData();

	/**
	 * @return true, if the predecessor data partitions could resolve focus.
	 */
	boolean isFocusResolved();

	/**
	 * @return a zero-based "relative row index"
	 */
	MiOpt<Integer> getFocusedRow();

	/**
	 * @param rowNumber
	 *            zero indexed row number.
	 */
	void setFocusedRow(int rowNumber);

	MiOpt<Integer> applyFocusStrategies(final Iterable<MiFocusStrategy> focusStrategies, MiOpt<MiDataValueMap> childFocusKeyValues);

	/**
	 * @return the record currently focused for this data partition.
	 */
	MiOpt<MiRecordValue> getFocusRecord();

	/**
	 * @return the restriction, which was used to resolve focus to this data partition value, or none if focus
	 *         wasn't resolved.
	 */
	MiOpt<MiRestriction> getFocusRestriction();

	/**
	 * @return the requested focus restriction
	 */
	MiOpt<MiRestriction> getInputRestriction();

}
