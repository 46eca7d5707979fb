/*
 * Action-group node that passes its attributes and the ACTION_GROUP node type to
 * McAbstractActionGroup, sends both visitor kinds to visitActionGroup and reports its name and
 * title from toString.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiActionGroup;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;

final class McActionGroup extends McAbstractActionGroup implements MiActionGroup {

	McActionGroup(MiBaseActionGroup actionGroupAttributes) {
		super(MeAstNodeType.ACTION_GROUP, actionGroupAttributes);
	}

	/**
	 * Always throws a not-supported error, so callers must not ask an action group for a model
	 * name.
	 */
	@Override
	public MiKey getModelName() {
		throw McError.createNotSupported();
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitActionGroup(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitActionGroup(this);
	}

	/**
	 * Reads getName and getTitle from the superclass; the method never calls getModelName, which
	 * would throw.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McActionGroup [getName()=");
		sb.append(getName());
		sb.append(", getTitle()=");
		sb.append(getTitle());
		sb.append(']');
		return sb.toString();
	}
}
