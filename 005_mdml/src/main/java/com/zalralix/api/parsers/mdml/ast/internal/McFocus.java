/*
 * Represents a link focus node (node type LINK_FOCUS) with no state of its own. accept and
 * acceptVoid both dispatch to the visitor's visitFocus, and toString always yields the fixed text
 * "McFocus []".
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiFocus;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

public class McFocus extends McAstNode implements MiFocus {

	McFocus() {
		super(MeAstNodeType.LINK_FOCUS);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitFocus(this);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitFocus(this);
	}

	@Override
	public String toString() {
		return "McFocus []";
	}
}
