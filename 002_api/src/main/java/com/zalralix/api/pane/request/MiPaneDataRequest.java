/*
 * Declares a server request that a workspace request handler executes to produce a pane data
 * value. It also exposes a map from pane ids to sets of request ids, and a readable description.
 */
package com.zalralix.api.pane.request;

import com.zalralix.api.MiServerRequest;
import com.zalralix.api.data.panevalue.MiPaneDataValue;
import com.zalralix.api.workspace.request.MiWorkspaceRequestHandler;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

public interface MiPaneDataRequest extends MiServerRequest<MiPaneDataValue, MiWorkspaceRequestHandler> {

	MiMap<MiIdentifier, MiSet<MiIdentifier>> getRequestIdByPaneId();

	@Override
	MiPaneDataValue execute(MiWorkspaceRequestHandler service) throws Exception;

	String getRequestDescription();

}
