/*
 * Wraps a single restriction with two flags, isResultUsed and isRowCountChangable, which are
 * exposed through a properties view. Instances come only from the static create overloads. Only
 * the query-restriction overload with flags lets a caller choose them; all others use the
 * defaults.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.restrictions.McKeyValuesRestriction;
import com.zalralix.api.restrictions.McQueryRestriction;
import com.zalralix.api.restrictions.McTableRowKeyRestriction;
import com.zalralix.api.restrictions.MiRestriction;

public final class McContainerRestriction implements MiContainerRestriction {
	private final MiRestriction restriction;
	private final boolean useOutput;
	private final boolean handleChangedRowCount;

	/**
	 * Anonymous view that reads the enclosing instance's final fields, so the same properties
	 * object is returned on each call and always reflects the values set at construction.
	 */
	private final MiRestrictionProperties properties = new MiRestrictionProperties(){

		@Override
		public boolean isResultUsed() {
			return useOutput;
		}

		@Override
		public boolean isRowCountChangable() {
			return handleChangedRowCount;
		}

	};

	/**
	 * Defaults: the result is used and the row count is not expected to change.
	 */
	private McContainerRestriction(MiRestriction restriction) {
		this.restriction = restriction;
		useOutput = true;
		handleChangedRowCount = false;
	}

	private McContainerRestriction(MiRestriction restriction, boolean useOutput, boolean handleChangedRowCount) {
		this.restriction = restriction;
		this.useOutput = useOutput;
		this.handleChangedRowCount = handleChangedRowCount;
	}


	public static MiContainerRestriction create(MiRestriction restriction) {
		return new McContainerRestriction(restriction);
	}

	public static MiContainerRestriction create(McQueryRestriction restriction) {
		return new McContainerRestriction(restriction);
	}

	/**
	 * The only way to set both flags; for example create(q, false, true) yields properties where
	 * isResultUsed is false and isRowCountChangable is true.
	 */
	public static MiContainerRestriction create(McQueryRestriction restriction, boolean useOutput, boolean handleChangedRowCount) {
		return new McContainerRestriction(restriction, useOutput, handleChangedRowCount);
	}

	public static MiContainerRestriction create(McKeyValuesRestriction restriction) {
		return new McContainerRestriction(restriction);
	}

	public static MiContainerRestriction create(McTableRowKeyRestriction restriction) {
		return new McContainerRestriction(restriction);
	}

	/**
	 * Creates a restriction from a set of keyValues.
	 * @param keyValues the key values to select a record
	 * @return a restriction based on the key values
	 */
	public static MiContainerRestriction create(MiDataValues keyValues) {
		return create(new McKeyValuesRestriction(keyValues));
	}

	@Override
	public MiRestriction getRestriction() {
		return restriction;
	}

	@Override
	public MiRestrictionProperties getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return "McContainerRestriction [restriction=" + restriction + "]";
	}

}
