/*
 * Properties shared by every navigation command: the connection type, the isMounted and
 * isWithBound flags, and a way to seed input values from a parent record's values, optionally
 * restricted to keys only.
 */
package com.zalralix.api.workspace.request.strategy;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.workspace.MeConnectionType;

public interface MiNavigationProperties {

	MeConnectionType getConnectionType();

	MiDataValueMap computeInputSeedFromParentRecord(MiDataValueMap recordValues, boolean withKeysOnly);

	boolean isMounted();

	boolean isWithBound();

}
