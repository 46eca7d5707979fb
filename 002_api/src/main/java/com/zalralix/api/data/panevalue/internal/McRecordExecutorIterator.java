/*
 * Turns McRecordInspectorIterator into an iterator of record executors. Each call to next takes
 * the next record inspector and its row index, then asks the callback to build an executor from
 * them. The callback extends the inspector iterator's callback, so one object can act for both.
 */
package com.zalralix.api.data.panevalue.internal;

import com.zalralix.api.container.specs.internal.MiRecordExecutorInternal;
import com.zalralix.api.data.collection.MiRecordInspector;

import java.util.Iterator;

public class McRecordExecutorIterator implements Iterator<MiRecordExecutorInternal> {
	public interface MiCallback extends McRecordInspectorIterator.MiCallback {
		public MiRecordExecutorInternal buildRecordExecutor(MiRecordInspector record, int rowNum);
	}

	private final McRecordInspectorIterator recordInspectorIterator;
	private final MiCallback callback;

	public McRecordExecutorIterator(MiCallback callback, McRecordInspectorIterator recordInspectorIterator) {
		this.callback = callback;
		this.recordInspectorIterator = recordInspectorIterator;
	}

	@Override
	public boolean hasNext() {
		return recordInspectorIterator.hasNext();
	}

	@Override
	public MiRecordExecutorInternal next() {
		MiRecordInspector nextInspector = recordInspectorIterator.next();
		// Must follow next(), because getRowIndex reads the row that next() just set.
		int rowIndex = recordInspectorIterator.getRowIndex();
		return callback.buildRecordExecutor(nextInspector, rowIndex);
	}

	@Override
	public void remove() {
		// Delegates to the inspector iterator, whose remove always throws
		// UnsupportedOperationException.
		recordInspectorIterator.remove();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McRecordExecutorIterator: ").append(recordInspectorIterator.toString());
		return sb.toString();
	}
}
