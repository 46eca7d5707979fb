/*
 * Holds a report selection: optional properties plus optional column, row and streaming
 * selections, with no ids, help or definitions. When Java assertions are enabled, the constructor
 * checks that none of the properties' blame, created, modified or data-generated values are set
 * and that none of the three selections carries a setup. Equality and hashing cover all four
 * fields.
 */
package com.zalralix.api.roe.getinfo;

import com.zalralix.api.roe.utils.McRoeBase;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public class McReportSelection extends McRoeBase {

	private final MiOpt<McProperties> properties;

	private final MiOpt<McColumnSelection> columnSelection;
	private final MiOpt<McRowSelection> rowSelection;
	private final MiOpt<McStreamingSelection> streamingSelection;

	/**
	 * Returns true so that the assert in the constructor never fails by itself; each violated rule
	 * is reported by its McAssert call.
	 */
	private final boolean invariant() {
		// nonNulls
		McAssert.assertNotNull(this.properties);
		McAssert.assertNotNull(this.columnSelection);
		McAssert.assertNotNull(this.rowSelection);
		McAssert.assertNotNull(this.streamingSelection);

		// McProperties should have all modifiers undefined.
		McAssert.assertFalse(this.properties.flatMap(p -> p.getBlame()).isDefined(),
				"Properties blame expected to be undefined");
		McAssert.assertFalse(this.properties.flatMap(p -> p.getCreated()).isDefined(),
				"Properties created expected to be undefined");
		McAssert.assertFalse(this.properties.flatMap(p -> p.getModified()).isDefined(),
				"Properties modified expected to be undefined");
		McAssert.assertFalse(this.properties.flatMap(p -> p.getDataGenerated()).isDefined(),
				"Properties data generated expected to be undefined");

		// Setups should be undefined
		McAssert.assertFalse(this.columnSelection.flatMap(cs -> cs.getSetup()).isDefined(),
				"Column selection setup expected to be undefined");
		McAssert.assertFalse(this.rowSelection.flatMap(cs -> cs.getSetup()).isDefined(),
				"Row selection setup expected to be undefined");
		McAssert.assertFalse(this.streamingSelection.flatMap(cs -> cs.getSetup()).isDefined(),
				"Streaming selection setup expected to be undefined");
		return true;
	}

	public McReportSelection(final MiOpt<McProperties> properties, final MiOpt<McColumnSelection> columnSelection,
			final MiOpt<McRowSelection> rowSelection, final MiOpt<McStreamingSelection> streamingSelection) {
		this.properties = properties;
		this.columnSelection = columnSelection;
		this.rowSelection = rowSelection;
		this.streamingSelection = streamingSelection;
		// Runs only under enabled assertions, so without them a selection with setups or modifiers
		// is stored unchecked.
		assert (this.invariant());
	}

	public MiOpt<McProperties> getProperties() {
		return this.properties;
	}

	public MiOpt<McColumnSelection> getColumnSelection() {
		return this.columnSelection;
	}

	public MiOpt<McRowSelection> getRowSelection() {
		return this.rowSelection;
	}

	public MiOpt<McStreamingSelection> getStreamingSelection() {
		return this.streamingSelection;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, using the multiply-by-31 scheme.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.columnSelection == null) ? 0 : this.columnSelection.hashCode());
		result = prime * result + ((this.properties == null) ? 0 : this.properties.hashCode());
		result = prime * result + ((this.rowSelection == null) ? 0 : this.rowSelection.hashCode());
		result = prime * result + ((this.streamingSelection == null) ? 0 : this.streamingSelection.hashCode());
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
		// Exact class comparison keeps instances of different subclasses apart.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final McReportSelection other = (McReportSelection) obj;
		if (this.columnSelection == null) {
			if (other.columnSelection != null) {
				return false;
			}
		}
		else if (!this.columnSelection.equals(other.columnSelection)) {
			return false;
		}
		if (this.properties == null) {
			if (other.properties != null) {
				return false;
			}
		}
		else if (!this.properties.equals(other.properties)) {
			return false;
		}
		if (this.rowSelection == null) {
			if (other.rowSelection != null) {
				return false;
			}
		}
		else if (!this.rowSelection.equals(other.rowSelection)) {
			return false;
		}
		if (this.streamingSelection == null) {
			if (other.streamingSelection != null) {
				return false;
			}
		}
		else if (!this.streamingSelection.equals(other.streamingSelection)) {
			return false;
		}
		return true;
	}
}
