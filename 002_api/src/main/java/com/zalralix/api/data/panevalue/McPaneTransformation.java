/*
 * Keeps the result of the most recent record transformation for a pane: the transformed records,
 * the current record index, a row offset and the response type, or else a no-transformation state.
 * setRecords switches into the transformed state with ALL_ROWS and offset 0. Only after that may
 * setPartialDataProperties narrow the response type and offset. setNoTransformation returns every
 * field to its defaults. The setters return this, so calls can be chained.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;

/**
 * Class preserving magnificant state from the last transformation
 */
public class McPaneTransformation implements MiPaneTransformation {
	private static final long serialVersionUID = 1L;

	/**
	 * These defaults match the no-transformation state that setNoTransformation restores.
	 */
	private boolean isNoTransformation = true;
	private MiCollection<MiRecordValue> records = McTypeSafe.createArrayList();
	private MiOpt<Integer> currentRowIndex = McOpt.none();
	private int rowOffset = 0;
	private MiPaneInspector.MeResponseType newResponseType = MiPaneInspector.MeResponseType.NO_ROWS;

	public McPaneTransformation() {
		this.isNoTransformation = true;
	}

	@Override
	public String toString() {
		if (this.isNoTransformation) {
			return "McPaneTransformation: <no transformation";
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("McPaneTransformation: ");
		sb.append(this.newResponseType).append(", offset=").append(this.rowOffset).append(", currentRow=").append(this.currentRowIndex);
		sb.append("Records:\n");
		for (final MiRecordValue r : this.records) {
			sb.append(r).append('\n');
		}
		return sb.toString();
	}

	@Override
	public void setNoTransformation() {
		this.isNoTransformation = true;
		this.records = McTypeSafe.createArrayList();
		this.rowOffset = 0;
		this.newResponseType = MiPaneInspector.MeResponseType.NO_ROWS;
		this.currentRowIndex = McOpt.none();
	}

	@Override
	public MiPaneTransformation setRecords(final MiCollection<MiRecordValue> transformedRecords, final MiOpt<Integer> currentRecordIndex) {
		this.isNoTransformation = false;
		// Builds a new list from the incoming records instead of storing the caller's collection.
		this.records = McTypeSafe.createArrayList(transformedRecords);
		this.currentRowIndex = currentRecordIndex;
		// Resets the offset and response type, so any partial-data settings must be applied after
		// this call, not before.
		this.rowOffset = 0;
		this.newResponseType = MiPaneInspector.MeResponseType.ALL_ROWS;
		return this;
	}

	@Override
	public MiPaneTransformation setPartialDataProperties(final MiPaneInspector.MeResponseType responseType, final int indexOffset) {
		// Guards the call order: partial settings have no meaning without records, so calling this
		// before setRecords raises an McError.
		if (this.isNoTransformation) {
			throw McError.create("Cannot set partial data properties on a non-transformation. Invoke setRecords() first.");
		}
		this.newResponseType = responseType;
		this.rowOffset = indexOffset;
		return this;
	}

	@Override
	public MiCollection<MiRecordValue> getTransformedRecords() {
		return this.records;
	}

	@Override
	public MiOpt<Integer> getCurrentRecordIndex() {
		return this.currentRowIndex;
	}

	@Override
	public MiPaneInspector.MeResponseType getResponseType() {
		return this.newResponseType;
	}

	@Override
	public int getRowOffset() {
		return this.rowOffset;
	}

	@Override
	public boolean isNoTransformation() {
		return this.isNoTransformation;
	}
}
