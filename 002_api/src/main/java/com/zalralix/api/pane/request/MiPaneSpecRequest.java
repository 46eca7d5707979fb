/*
 * Narrows the container request type to pane spec requests without adding members.
 */
package com.zalralix.api.pane.request;

import com.zalralix.api.container.MiContainerRequest;

public interface MiPaneSpecRequest extends MiContainerRequest {
}
