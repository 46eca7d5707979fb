/*
 * Trigger refresh node whose only data is a refresh type of the JAXB-bound XeRefreshType.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

import jaxb.mdml.structure.XeRefreshType;

public interface MiTriggerRefresh extends MiAstNode {

	public XeRefreshType getRefreshType();

}
