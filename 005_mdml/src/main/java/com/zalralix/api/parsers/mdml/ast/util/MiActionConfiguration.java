/*
 * Marker interface adding no members to MiBaseAction.
 */
package com.zalralix.api.parsers.mdml.ast.util;

public interface MiActionConfiguration extends MiBaseAction {

	
}
