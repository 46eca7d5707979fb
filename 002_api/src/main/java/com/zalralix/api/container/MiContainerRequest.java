/*
 * Server request that takes a callback handler and returns a pane spec response, fixing both type
 * parameters of MiServerRequest.
 */
package com.zalralix.api.container;

import com.zalralix.api.MiServerRequest;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.pane.response.MiPaneSpecResponse;

public interface MiContainerRequest extends MiServerRequest<MiPaneSpecResponse,MiCallbackHandler> {
	MiPaneSpecResponse execute(MiCallbackHandler callbackHandler) throws Exception;
}
