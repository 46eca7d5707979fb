package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.util.MiOpt;

/** Represents everything one needs to know about a data set in order to implement views on that data set. */
public interface MiBasicDataSetDescriptor {
	MiRecordValue getRecord(int rowIndex);
	MiOpt<Integer> getCurrentRow();
	int getRowOffset();
	int getRowCount();
	/**
	 * The total count is optional while getRowCount is not, so a descriptor can hold rows without
	 * knowing the full set size.
	 */
	MiOpt<Integer> getTotalRowCount();
}
