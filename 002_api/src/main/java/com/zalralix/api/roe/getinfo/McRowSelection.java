package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.getinfo.McFunctionGroupDefinitions.McFunctionGroupDefinition;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.function.Function;

/**
 * A row selection, containing both the setup and data, each of which may be undefined
 */
public class McRowSelection extends McRoeBase {

	// Instance variables *******************************************************

	private final MiOpt<McRowSelectionSetup> setup;
	private final MiOpt<McRowSelectionData> data;

	// Invariant ****************************************************************

	private boolean invariant() {
		// Both must be non-null. An absent part is represented by none.
		McAssert.assertNotNull(this.setup);
		McAssert.assertNotNull(this.data);
		return true;
	}

	// Constructors *************************************************************

	/** Construct a row selection */
	public McRowSelection(final MiOpt<McRowSelectionSetup> setup, final MiOpt<McRowSelectionData> data) {
		this.setup = setup;
		this.data = data;
		assert this.invariant();
	}

	// Public methods ***********************************************************

	/** Returns a copy of this row selection whose data is limited to maxNoOfRecords rows */
	public McRowSelection recordLimit(final int maxNoOfRecords) {
		// Without data the limit becomes a fresh row range starting at row 1.
		return new McRowSelection(this.setup, McOpt.opt(this.data.isDefined() ? this.data.get().recordLimit(maxNoOfRecords)
				: new McRowSelectionData(maxNoOfRecords)));
	}

	/** Returns a list of errors - empty if no errors occurred or if data is undefined */
	public MiList<String> check(final Function<MiOpt<Integer>, MiOpt<McFunctionGroupDefinition>> functionGroupDefinitionFunction,
			final Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		if (this.data.isDefined()) {
			return this.data.get().check(functionGroupDefinitionFunction, columnDefinitionFunction);
		}
		return McTypeSafe.emptyList();
	}

	// Attribute getters ********************************************************

	/** Returns the row selection setup if defined */
	public MiOpt<McRowSelectionSetup> getSetup() {
		return this.setup;
	}

	/** Returns the row selection data if defined */
	public MiOpt<McRowSelectionData> getData() {
		return this.data;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.data == null) ? 0 : this.data.hashCode());
		result = prime * result + ((this.setup == null) ? 0 : this.setup.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McRowSelection other = (McRowSelection)obj;
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		if (this.setup == null) {
			if (other.setup != null) {
				return false;
			}
		} else if (!this.setup.equals(other.setup)) {
			return false;
		}
		return true;
	}

}
