/*
 * Iterates over the records of a pane that pass a filter. The filter is an expression, a predicate
 * or the default McExpr.TRUE. The constructor walks the pane once and copies the alternative-key
 * values of each matching record into a list. Iteration then looks up each saved key in the pane
 * returned by the callback at that moment. Keys that are no longer found are skipped. A moving
 * hint row speeds up each lookup, and one index is always looked up ahead so hasNext needs no
 * work.
 */
package com.zalralix.api.data.panevalue.internal;

import com.zalralix.api.data.collection.McKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyFieldsInspector;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.panevalue.MiPanePeeker;
import com.zalralix.api.data.toolkit.McExpr;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McLookupResult;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

public final class McRecordInspectorIterator implements Iterator<MiRecordInspector> {
	public interface MiCallback {
		public MiOpt<MiPanePeeker> getPanePeekerOpt();
	}

	/**
	 * The row index looked ahead; hasNext is true exactly when this is defined.
	 */
	private MiOpt<Integer> nextRecordIndex = McOpt.none();
	/**
	 * The row index of the record last returned by next. getRowIndex reads it.
	 */
	private MiOpt<Integer> currentRecordIndex = McOpt.none();
	/**
	 * The position in keyValuesList last examined. It starts empty, so the first search begins at
	 * position 0 through getElse(-1) + 1.
	 */
	private MiOpt<Integer> nextKeyIndex = McOpt.none();
	/**
	 * A snapshot taken in the constructor. Records added to the pane later are never visited.
	 */
	private final MiList<MiKeyValues> keyValuesList = McTypeSafe.createArrayList();
	private final MiLazy<MiKeyFieldsInspector> keySet = McLazy.immutable();
	private final MiCallback callback;
	/**
	 * The hint row for the next lookup. Empty means start from 0.
	 */
	private MiOpt<Integer> previousRowIndex = McOpt.none();

	public McRecordInspectorIterator(MiCallback callback) {
		this(callback, McExpr.TRUE);
	}

	/**
	 * Evaluates the expression once per record. Each variable resolves to the record's value for
	 * the key of the same name. An McEvaluatorException is wrapped by McError.create and rethrown,
	 * which ends the constructor's scan.
	 */
	private static Predicate<MiValueInspector> getExpressionPredicate(MiExpression<McBooleanDataValue> expression) {
		Predicate<MiValueInspector> predicate = new Predicate<MiValueInspector>() {
			@Override
			public boolean test(final MiValueInspector record) {
				final MiVariableResolver variableResolver = new MiVariableResolver() {
					@Override
					public MiLookupResult resolveVariable(MiKey variableIdentifier) {
						return McLookupResult.value(record.getValOpt(variableIdentifier));
					}
				};
				// A fresh outermost context for each record, so the variable bindings of one
				// record never reach the next.
				MiEvaluationContext ec = McEvaluationContext.outermostContext();
				ec = ec.bindVariables(variableResolver);
				try {
					boolean include = expression.eval(ec).booleanValue();
					return include;
				}
				catch (McEvaluatorException e) {
					throw McError.create(e);
				}
			}
		};
		return predicate;
	}

	public McRecordInspectorIterator(MiCallback callback, MiExpression<McBooleanDataValue> expression) {
		this(callback, getExpressionPredicate(expression));
	}

	public McRecordInspectorIterator(MiCallback callback, Predicate<MiValueInspector> predicate) {
		this.callback = callback;
		// Reads the callback, so the field must be assigned first, as the line above does.
		MiKeyFieldsInspector keyFieldSet = getKeyFieldsInspector();
		MiOpt<MiPanePeeker> panePeekerOpt = callback.getPanePeekerOpt();
		if (panePeekerOpt.isDefined()) {
			MiPanePeeker panePeeker = panePeekerOpt.get();
			for (MiRecordInspector record : panePeeker) {
				boolean include = predicate.test(record);
				if (include) {
					keyValuesList.add(record.asKeyValuesCopy(keyFieldSet));
				}
			}
		}
		// Primes the lookahead, so hasNext is correct before the first call to next.
		nextRecordIndex = findNextRecordIndex();
	}

	/**
	 * Computed at most once. Without a pane peeker it holds an empty key field set, and later
	 * calls return the cached set even if a pane appears.
	 */
	public MiKeyFieldsInspector getKeyFieldsInspector() {
		if (!keySet.isAssigned()) {
			MiOpt<MiPanePeeker> panePeekerOpt = callback.getPanePeekerOpt();
			if (panePeekerOpt.isDefined()) {
				MiPanePeeker paneValue = panePeekerOpt.get();
				MiKeyFieldsInspector fieldNames = paneValue.getAlternativeKeyFields();
				keySet.set(fieldNames);
			}
			else {
				keySet.set(McKeyFieldsInspector.create());
			}
		}
		return keySet.get();
	}

	/**
	 * Gives the next hint. It is empty when the lookup failed. Otherwise the hint moves one step
	 * toward the found row. With hint 3, found row 5 gives 4, found row 3 gives 4, and found row 1
	 * gives 2.
	 */
	private MiOpt<Integer> getNextPreviousRow(MiOpt<Integer> rowOpt, int hintRow) {
		if (rowOpt.isNone()) {
			return McOpt.none();
		}
		int curRow = rowOpt.get();
		int nextHintRow = curRow >= hintRow ? hintRow + 1 : hintRow - 1;
		return McOpt.opt(Integer.valueOf(nextHintRow));
	}

	private MiOpt<Integer> getRecordIndex(MiValueInspector keyValues) {
		MiOpt<MiPanePeeker> paneInspectorOpt = callback.getPanePeekerOpt();
		if (paneInspectorOpt.isNone()) {
			return McOpt.none();
		}
		MiPanePeeker paneInspector = paneInspectorOpt.get();
		int hintRowIndex = previousRowIndex.getElse(0);
		MiOpt<Integer> rowIndexOpt = paneInspector.getRowIndexOpt(keyValues, hintRowIndex);
		previousRowIndex = getNextPreviousRow(rowIndexOpt, hintRowIndex);
		return rowIndexOpt;
	}

	private MiOpt<Integer> findNextRecordIndex() {
		boolean hasNext = false;
		MiOpt<Integer> nextRowIndex;
		do {
			nextRowIndex = McOpt.none();
			// Moves to the next saved key. On the first call nextKeyIndex is empty, so keyIndex is
			// 0.
			int keyIndex = nextKeyIndex.getElse(-1) + 1;
			nextKeyIndex = McOpt.opt(Integer.valueOf(keyIndex));
			hasNext = keyIndex < keyValuesList.size();
			if (hasNext) {
				MiKeyValues keyValues = keyValuesList.get(keyIndex);
				nextRowIndex = getRecordIndex(keyValues);
			}
		} while (hasNext && nextRowIndex.isNone());
		return nextRowIndex;
	}

	@Override
	public boolean hasNext() {
		return nextRecordIndex.isDefined();
	}

	/**
	 * Package-private, for McRecordExecutorIterator. Valid only after next(), because
	 * currentRecordIndex is empty before that.
	 */
	int getRowIndex() {
		return currentRecordIndex.get();
	}

	@Override
	public MiRecordInspector next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// The lookahead is saved as current before findNextRecordIndex overwrites it.
		currentRecordIndex = nextRecordIndex;
		nextRecordIndex = findNextRecordIndex();
		// A defined lookahead means getRecordIndex found a peeker during the search.
		MiPanePeeker panePeeker = callback.getPanePeekerOpt().get();
		// The looked-up index is shifted by the row offset. Index 2 with offset 100 reads record
		// 102.
		return panePeeker.getRecord(currentRecordIndex.get() + panePeeker.getRowOffset());
	}

	@Override
	public void remove() {
		// Records cannot be removed through this iterator; the key snapshot stays fixed.
		throw new UnsupportedOperationException();
	}
}
