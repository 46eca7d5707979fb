/*
 * Holds the list of data partition responses that make up a pane's data, plus two flags that mark
 * the value as outdated or as lacking access. The shared EMPTY, OUTDATED and NO_ACCESS constants
 * carry empty lists. Values built through the public constructor always have both flags false.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.pane.response.MiDataPartitionResponse;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public class McPaneDataValue implements MiPaneDataValue {
	private static final long serialVersionUID = 1L;

	public static final MiPaneDataValue EMPTY = new McPaneDataValue(McTypeSafe.createArrayList(0));
	public static final MiPaneDataValue OUTDATED = new McPaneDataValue(McTypeSafe.<MiDataPartitionResponse> createArrayList(0), true, false);
	public static final MiPaneDataValue NO_ACCESS = new McPaneDataValue(McTypeSafe.<MiDataPartitionResponse> createArrayList(0), false, true);

	private final MiList<MiDataPartitionResponse> dataPartitionResponses;
	private final boolean outdated;
	private final boolean noAccess;

	/**
	 * Apart from the public constructor, only the OUTDATED and NO_ACCESS constants call this, and
	 * they are the only callers that set a flag.
	 */
	private McPaneDataValue(final MiList<MiDataPartitionResponse> dataPartitionResponses, final boolean isOutdated, final boolean isNoAccess) {
		this.dataPartitionResponses = dataPartitionResponses;
		this.outdated = isOutdated;
		this.noAccess = isNoAccess;
	}

	public McPaneDataValue(final MiList<MiDataPartitionResponse> dataPartitionResponses) {
		this(dataPartitionResponses, false, false);
	}

	@Override
	public Iterable<MiDataPartitionResponse> getDataPartitionResponses() {
		// Returns the very list passed at construction, so later changes to that list show through
		// here.
		return this.dataPartitionResponses;
	}

	@Override
	public String toString() {
		// An outdated value prints only a fixed marker and never walks its list. A NO_ACCESS value
		// falls through and prints an empty bracket pair.
		if (this.outdated) {
			return "Outdated pane data value";
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("McPaneDataValue [");
		for (final MiDataPartitionResponse dataPartitionResponse : this.dataPartitionResponses) {
			sb.append(dataPartitionResponse.getId()).append(" -> ").append(dataPartitionResponse.getValue().toString()).append('\n');
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean isOutdated() {
		return this.outdated;
	}

	@Override
	public boolean isNoAccess() {
		return this.noAccess;
	}
}
