package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.getinfo.McColumnDefinitions.McColumnDefinition;
import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.function.Function;

/**
 * A column selection, containing both the setup and data, each of which may be undefined
 */
public class McColumnSelection extends McRoeBase {

	// Instance variables *******************************************************

	private final MiOpt<McColumnSelectionSetup> setup;
	private final MiOpt<McColumnSelectionData> data;

	// Invariant ****************************************************************

	private boolean invariant() {
		// Both must be non-null. An absent part is represented by none.
		McAssert.assertNotNull(this.setup);
		McAssert.assertNotNull(this.data);
		return true;
	}

	// Constructors *************************************************************

	/** Construct a column selection */
	public McColumnSelection(final MiOpt<McColumnSelectionSetup> setup, final MiOpt<McColumnSelectionData> data) {
		this.setup = setup;
		this.data = data;
		assert this.invariant();
	}

	// Public methods ***********************************************************

	/** Returns a list of errors - empty if no errors occurred or if data is undefined */
	public MiList<String> check(final Function<MiKey, MiOpt<McColumnDefinition>> columnDefinitionFunction) {
		if (this.data.isDefined()) {
			return this.data.get().check(columnDefinitionFunction);
		}
		return McTypeSafe.emptyList();
	}

	// Attribute getters ********************************************************

	/** Returns the column selection setup if defined */
	public MiOpt<McColumnSelectionSetup> getSetup() {
		return this.setup;
	}

	/** Returns the column selection data if defined */
	public MiOpt<McColumnSelectionData> getData() {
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
		final McColumnSelection other = (McColumnSelection)obj;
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
