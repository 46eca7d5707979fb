/*
 * Represents a conditional link override. It holds a boolean condition attribute supplied at
 * construction, plus the link to use, which is captured from children as they are added.
 * getOverride needs a link child to have been added first and throws otherwise. Visitors are
 * routed to visitLinkOverride.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiOverride;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public class McLinkOverride extends McAstNode implements MiOverride<MiLink> {

	McLinkOverride(final MiExpressionAttribute<McBooleanDataValue> condition) {
		super(MeAstNodeType.LINK_OVERRIDE);
		this.condition = condition;
	}

	/**
	 * Empty until addChild receives a link node; a later link child replaces an earlier one.
	 */
	private MiOpt<MiLink> overrideLink = McOpt.none();
	private final MiExpressionAttribute<McBooleanDataValue> condition;

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getCondition() {
		return this.condition;
	}

	@Override
	public MiLink getOverride() {
		// Calling getOverride before any link child has been added throws an McError with "Empty
		// override" rather than returning null.
		if(this.overrideLink.isDefined()) {
			return this.overrideLink.get();
		} else {
			throw McError.create("Empty override");
		}
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitLinkOverride(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitLinkOverride(this);
	}

	@Override
	public void addChild(final MiAstNode child) {
		// The base class stores the child before it is inspected, which is the reverse of the
		// order in McLinkAction. Only link nodes are captured by the visitor below.
		super.addChild(child);
		child.acceptVoid(new McAstVoidVisitor() {

			@Override
			public void defaultBehaviour(final MiAstNode node) {
				// Intentionally empty
			}

			@Override
			public void visitLink(@SuppressWarnings("hiding") final MiLink link) {
				McLinkOverride.this.overrideLink = McOpt.opt(link);
			}

		});
	}

}
