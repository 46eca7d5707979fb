/*
 * Serializable holder whose get returns the layout as a McFileResource.
 */
package com.zalralix.api.workspace;

import com.zalralix.util.McFileResource;

import java.io.Serializable;

public interface MiWorkspaceLayout extends Serializable {
	McFileResource get();
}
