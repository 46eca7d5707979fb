/*
 * Iterates over the rows of a record collection like McRecordDataEntry, but each entry is itself a
 * record value: it extends McRecordValueDelegator. An entry fetches its full record from the
 * collection on the first request and caches it for later calls. Row numbers come from adding the
 * iterator's row offset to the entry index, with none for a negative offset.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.internal.McRecordValueDelegator;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

import java.util.Iterator;
import java.util.NoSuchElementException;

class McRecordValueEntry implements Iterator<MiPaneAdmission.MiRecordValueEntry> {
	private class EntryImpl extends McRecordValueDelegator implements MiPaneAdmission.MiRecordValueEntry, MiRecordValue {
		private static final long serialVersionUID = 1L;

		private final int index;

		/**
		 * Set on the first getRecord call and then reused, so each entry asks the collection for
		 * its record at most once.
		 */
		MiLazy<MiRecordValue> recordValue = McLazy.<MiRecordValue> immutable();

		EntryImpl(final int index) {
			this.index = index;
		}

		@Override
		public MiRecordValue getRecord() {
			if (!this.recordValue.isAssigned()) {
				this.recordValue.set(McRecordValueEntry.this.data.getRecord(this.index));
			}
			return this.recordValue.get();
		}

		@Override
		public MiOpt<Integer> getRowNumber() {
			if (McRecordValueEntry.this.rowOffset >= 0) {
				return McOpt.opt(McRecordValueEntry.this.rowOffset + this.index);
			} else {
				return McOpt.none();
			}
		}

		@Override
		public int getRowNum() {
			// Unwraps getRowNumber, so it expects a non-negative row offset. For example, offset
			// 50 and index 3 give 53.
			return getRowNumber().get();
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("Record entry (index:");
			sb.append(this.index);
			sb.append(", rowOffset:");
			sb.append(McRecordValueEntry.this.rowOffset);
			sb.append(", record:");
			// Reads the raw record data afresh rather than using the cached record value.
			sb.append(McRecordValueEntry.this.data.getRecordData(this.index));
			sb.append(")");
			return sb.toString();
		}
	}

	private final MiRecordCollection data;
	private final int rowOffset;
	private int index = 0;

	public McRecordValueEntry(final int rowOffset, final MiRecordCollection data) {
		this.data = data;
		this.rowOffset = rowOffset;
	}

	@Override
	public boolean hasNext() {
		if (this.index < this.data.getRowCount()) {
			return true;
		}
		return false;
	}

	@Override
	public MiPaneAdmission.MiRecordValueEntry next() {
		if (hasNext()) {
			// The post-increment hands out the current index and then advances. Each call creates
			// a new entry with its own empty cache.
			return new EntryImpl(this.index++);
		}
		throw new NoSuchElementException("data[" + this.index + "]");
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("MiPaneValue.RecordEntry iterator doesn't support 'remove'");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Record entry iterator on entry ");
		sb.append(this.index);
		sb.append(" of ");
		sb.append(this.data.getRowCount());
		sb.append(" records");
		return sb.toString();
	}
}
