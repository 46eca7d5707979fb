/*
 * Creates each kind of focus strategy: none, a single record, the first or last row, the top of
 * the page, a matching record, a given line, near a key or a line, an added record, the current
 * record or a specific row. Line and hint positions are passed as MiOpt, so callers may leave them
 * out.
 */
package com.zalralix.api.workspace.request.strategy;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.field.MiFieldList;
import com.zalralix.util.MiOpt;

public interface MiFocusStrategyFactory {

	public MiFocusStrategy createNoFocus();
	public MiFocusStrategy createSingletonFocus();
	public MiFocusStrategy createSetFocusFirst();
	public MiFocusStrategy createSetFocusAtTopOfPage();
	public MiFocusStrategy createSetFocusLast();
	public MiFocusStrategy createFocusOnMatchingRecord(MiDataValueMap keys, MiOpt<Integer> hint);
	public MiFocusStrategy createKeepFocusOnLine(MiOpt<Integer> lineIndex);
	public MiFocusStrategy createSetFocusNearKey();
	public MiFocusStrategy createSetFocusNearLine(MiOpt<Integer> lineIndex);
	public MiFocusStrategy createFocusOnAddedRecord(MiFieldList addedKeys);
	public MiFocusStrategy createFocusOnCurrentRecord();
	public MiFocusStrategy createFocusOnSpecificRow(int rowNumber);
}
