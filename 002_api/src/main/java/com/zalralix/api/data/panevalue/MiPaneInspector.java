/*
 * Extends the peeker contract with matching queries, which return the record inspectors selected
 * by key values, by a boolean expression or by a predicate. It also adds a sequential stream over
 * the pane's records and entries that carry each record's row number. It defines shared constants
 * for an empty pane and for the "no row" case. deepCopy and getSubset are narrowed to inspector
 * types.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface MiPaneInspector extends MiPanePeeker {

	public enum MeResponseType {
		ALL_ROWS, CURRENT_ROW, ADDED_ROW, DELETED_ROW, ROW_RANGE, CHANGED_ROWS, NO_ROWS
	}

	public interface MiRecordInspectorEntry {
		public MiRecordInspector getRecord();
		public MiOpt<Integer> getRowNumber();
		/**
		 * Alongside getRowNumber, the row is also available as a plain int. NO_ROW below is the
		 * int sentinel that matches an empty optional.
		 */
		public int getRowNum();
	}

	/**
	 * There are two forms of "no row": the int -1 here and the empty optional OPT_NO_ROW below.
	 */
	static final int NO_ROW = -1;
	/**
	 * Filled in by McEmptyPaneValue.getInstance() when this interface is initialized.
	 */
	static final MiPaneInspector EMPTY = McEmptyPaneValue.getInstance();
	static final MiOpt<Integer> OPT_NO_ROW = McOpt.none();

	public MiPaneInspector deepCopy();

	public MiPaneInspector getSubset(Iterable<MiKey> fields) throws IllegalArgumentException;

	public Iterable<MiRecordInspector> matchAll();

	public Iterable<MiRecordInspector> matchBy(MiValueInspector values);

	public Iterable<MiRecordInspector> matchBy(MiExpression<McBooleanDataValue> expression);

	public Iterable<MiRecordInspector> matchBy(Predicate<MiValueInspector> predicate);

	/**
	 * Uses the spliterator inherited from Iterable through MiPanePeeker. The false argument gives
	 * a sequential, non-parallel stream.
	 */
	public default Stream<MiRecordInspector> stream() {
		return StreamSupport.stream(spliterator(), false);
	}

	public Iterable<MiRecordInspectorEntry> getRecordInspectorEntries();

}
