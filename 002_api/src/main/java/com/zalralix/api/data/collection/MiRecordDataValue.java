package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.constlist.MiConstList;

/**
 * A constant list of values addressed by position, so subsets are chosen by index.
 */
public interface MiRecordDataValue extends MiConstList<McDataValue> {
	
	/**	gets a subset of this collection specified by the given indices */
	MiRecordDataValue getSubsetByIndex(Iterable<Integer> indices) throws IndexOutOfBoundsException, IllegalArgumentException;
	
}
