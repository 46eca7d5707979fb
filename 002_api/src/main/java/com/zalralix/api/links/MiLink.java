package com.zalralix.api.links;

import com.zalralix.util.eclipse.MiPluginId;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This extends IAdaptable; McWorkspaceLink returns itself when adapted to MiWorkspaceLink.
 */
public interface MiLink extends IAdaptable {

	/**
	 * Plugin responsible for activating the workspace opened by traversing the link.
	 * @return The ID of the plugin to start the workspace from
	 */
	MiPluginId getPluginId();

	/**
	 * Converts this link into the part of the link to be used in addition to the
	 * Zalralix link scheme
	 *
	 * @return The URI representation of this link
	 */
	String toUriPart();

}
