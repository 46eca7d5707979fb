/*
 * Iterates over the rows of a record collection and hands out lightweight entries that each
 * remember only their zero-based index. An entry reads its record from the shared collection each
 * time it is asked. It turns its index into an absolute row number by adding the iterator's row
 * offset. The iterator does not support remove.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordData;
import com.zalralix.api.data.recordvalue.MiRecordCollection;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.Iterator;
import java.util.NoSuchElementException;

class McRecordDataEntry implements Iterator<MiPaneAdmission.MiRecordDataEntry> {
	private class EntryImpl implements MiPaneAdmission.MiRecordDataEntry {
		private final int index;

		EntryImpl(final int index) {
			this.index = index;
		}

		@Override
		public MiRecordData getRecord() {
			return McRecordDataEntry.this.data.getRecordData(this.index);
		}

		@Override
		public MiOpt<Integer> getRowNumber() {
			// A negative offset means no absolute position is known, so the entry reports none.
			// For example, offset 20 and index 2 give row 22.
			if (McRecordDataEntry.this.rowOffset >= 0) {
				return McOpt.opt(McRecordDataEntry.this.rowOffset + this.index);
			} else {
				return McOpt.none();
			}
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("Record entry (index:");
			sb.append(this.index);
			sb.append(", rowOffset:");
			sb.append(McRecordDataEntry.this.rowOffset);
			sb.append(", record:");
			sb.append(McRecordDataEntry.this.data.getRecordData(this.index));
			sb.append(")");
			return sb.toString();
		}
	}

	private final MiRecordCollection data;
	private final int rowOffset;
	private int index = 0;

	public McRecordDataEntry(final int rowOffset, final MiRecordCollection data) {
		this.data = data;
		this.rowOffset = rowOffset;
	}

	@Override
	public boolean hasNext() {
		// Reads the row count on every call, so the bound follows the collection's current size.
		if (this.index < this.data.getRowCount()) {
			return true;
		}
		return false;
	}

	@Override
	public MiPaneAdmission.MiRecordDataEntry next() {
		if (hasNext()) {
			// The post-increment gives the entry the current index before advancing. Past the end,
			// a NoSuchElementException names the failing index.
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
