/*
 * Serializable view of a pane's data partition responses, with flags for outdated data and for
 * missing access.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.pane.response.MiDataPartitionResponse;

import java.io.Serializable;

public interface MiPaneDataValue extends Serializable {
	Iterable<MiDataPartitionResponse> getDataPartitionResponses();
	boolean isOutdated();
	boolean isNoAccess();
}
