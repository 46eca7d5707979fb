/*
 * Exposes a partition value together with its identifier.
 */
package com.zalralix.api.pane.response;

import com.zalralix.api.data.panevalue.MiDataPartitionValue;
import com.zalralix.util.MiIdentifier;

public interface MiDataPartitionResponse {

	MiIdentifier getId();

	MiDataPartitionValue getValue();

}
