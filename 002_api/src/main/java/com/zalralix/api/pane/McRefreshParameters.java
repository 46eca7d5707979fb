/*
 * Immutable refresh options produced by the nested Builder. Its defaults keep focus on the record,
 * set no page offset and close for edit. build copies the three builder fields into a new
 * instance. defaultParameters returns one shared instance built from untouched defaults.
 */
package com.zalralix.api.pane;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiOpt;

public final class McRefreshParameters implements MiRefreshParameters {

	public static class Builder implements MiBuilder<MiRefreshParameters> {

		private boolean keepFocusOnRecord = true;
		private MiOpt<Integer> pageOffset = McOpt.none();
		private boolean closeForEdit = true;

		public Builder keepFocusOnRecord(boolean _keepFocusOnRecord) {
			this.keepFocusOnRecord = _keepFocusOnRecord;
			return this;
		}

		/**
		 * Passing McOpt.none() returns the builder to its no-offset default.
		 */
		public Builder pageOffset(MiOpt<Integer> _pageOffset) {
			this.pageOffset = _pageOffset;
			return this;
		}

		public Builder closeForEdit(boolean _closeForEdit) {
			this.closeForEdit = _closeForEdit;
			return this;
		}

		@Override
		public MiRefreshParameters build() {
			return new McRefreshParameters(this);
		}

	}

	/**
	 * Built once when the class loads and handed to every caller of defaultParameters. Its fields
	 * are final, so no caller can change it.
	 */
	private static final MiRefreshParameters DEFAULT = new Builder().build();

	private final boolean keepFocusOnRecord;
	private final MiOpt<Integer> pageOffset;
	private final boolean closeForEdit;

	private McRefreshParameters(Builder builder) {
		this.keepFocusOnRecord = builder.keepFocusOnRecord;
		this.pageOffset = builder.pageOffset;
		this.closeForEdit = builder.closeForEdit;
	}

	public static MiRefreshParameters defaultParameters() {
		return DEFAULT;
	}

	@Override
	public boolean keepFocusOnRecord() {
		return this.keepFocusOnRecord;
	}

	@Override
	public MiOpt<Integer> getPageOffset() {
		return this.pageOffset;
	}

	@Override
	public boolean closeForEdit() {
		return this.closeForEdit;
	}

}
