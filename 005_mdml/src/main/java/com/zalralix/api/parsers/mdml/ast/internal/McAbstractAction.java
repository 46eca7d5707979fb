/*
 * An action node in the syntax tree that answers every attribute query by delegating to a wrapped
 * attributes object, while its arguments come from its own child nodes. getActionArguments walks
 * the direct children with an anonymous visitor that records each action argument's parameter name
 * and value and descends into report queries. Equality and hashing combine the superclass node
 * state with the attributes object.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.McBaseAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

abstract class McAbstractAction extends McAstNode implements MiBaseAction {
	/**
	 * Backs every attribute getter below; equals and hashCode accept null here and treat two null
	 * values as equal.
	 */
	private final MiBaseAction attributes;

	McAbstractAction(final MeAstNodeType nodeType, final MiBaseAction attributes) {
		super(nodeType);
		this.attributes = attributes;
	}

	@Override
	public MiKey getName() {
		return this.attributes.getName();
	}

	@Override
	public MiKey getModelName() {
		return this.attributes.getModelName();
	}

	@Override
	public boolean hasModelName(final MiKey actionName) {
		// The argument is the receiver of equalsTS, so a null actionName throws instead of
		// yielding false.
		return actionName.equalsTS(getModelName());
	}

	@Override
	public MiKey getIcon() {
		return this.attributes.getIcon();
	}

	@Override
	public MiTitleExpression getTitleExpression() {
		return this.attributes.getTitleExpression();
	}

	@Override
	public MiTitleExpression getToolTipExpression() {
		return this.attributes.getToolTipExpression();
	}

	@Override
	public boolean evaluateTitleExpression(final MiEvaluationContext evaluationContext) {
		return this.attributes.evaluateTitleExpression(evaluationContext);
	}

	@Override
	public MiOpt<MeVisualState> getAppearance() {
		return this.attributes.getAppearance();
	}

	@Override
	public MiList<MiKey> getPreTriggers() {
		return this.attributes.getPreTriggers();
	}

	@Override
	public MiList<MiKey> getPostTriggers() {
		return this.attributes.getPostTriggers();
	}

	@Override
	public MiKey getWizard() {
		return this.attributes.getWizard();
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabledExpression() {
		return this.attributes.getDisabledExpression();
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression() {
		return this.attributes.getStaticExpression();
	}

	@Override
	public MiOpt<Boolean> ignoreWaitingState() {
		return this.attributes.ignoreWaitingState();
	}

	@Override
	public MiSet<MiExpression<McDataValue>> getLoginRules() {
		return this.attributes.getLoginRules();
	}

	@Override
	public MiMap<MiKey, MiExpression<?>> getActionArguments(final MiEvaluationContext ctx) {
		// A new map is built on each call and filled only as a side effect of the visitor below.
		final MiMap<MiKey, MiExpression<?>> args = McTypeSafe.hashMap();
		final McAstVoidVisitor visitor = new McBaseAstVoidVisitor() {
			@Override
			public void visitActionArgument(final MiActionArgument actionArgument) {
				args.put(actionArgument.getParameterName(), actionArgument.getValue());
			}

			// in order just to get the argument of an action you have to visit the (possibly nested)
			// report-queries...
			@Override
			public void visitReportQuery(final MiReportQuery reportQuery) {
				traverseChildren(reportQuery);
			}

			@Override
			protected MiEvaluationContext getEnv() {
				// Hands the caller's evaluation context to the visitor; ctx is used nowhere else
				// in this method.
				return ctx;
			}

			@Override
			public void defaultBehaviour(final MiAstNode node) {
				// ignore
			}
		};
		// The walk starts at the direct children only; deeper arguments are reached through
		// report-query traversal.
		for(final MiAstNode child : this.getChildren()) {
			child.acceptVoid(visitor);
		}
		return args;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// For example, a superclass hash of 7 and an attributes hash of 2 give 31 * 7 + 2 = 219.
		int result = super.hashCode();
		result = (prime * result) + (this.attributes == null ? 0 : this.attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(!super.equals(obj)) {
			return false;
		}
		// An exact class check, so instances of two different action subclasses are never equal,
		// even with equal attributes.
		if(getClass() != obj.getClass()) {
			return false;
		}
		final McAbstractAction other = (McAbstractAction)obj;
		if(this.attributes == null) {
			if(other.attributes != null) {
				return false;
			}
		} else if(!this.attributes.equals(other.attributes)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Only the attributes appear, and every subclass prints under this abstract class name.
		return "McAbstractAction [attributes=" + this.attributes + "]";
	}

}
