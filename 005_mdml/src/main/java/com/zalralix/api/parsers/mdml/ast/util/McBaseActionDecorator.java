/*
 * Wraps another MiBaseAction and forwards each overridden query to it, except toString. A subclass
 * can change selected properties while every other one keeps the wrapped action's answer. Only the
 * reference is stored, so the wrapped instance stays shared with anyone else who holds it.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public abstract class McBaseActionDecorator implements MiBaseAction {

	/**
	 * Final, so the delegation target cannot change after construction; the forwarding methods
	 * read it directly rather than through overridable calls.
	 */
	private final MiBaseAction underlyingAction;

	public McBaseActionDecorator(final MiBaseAction underlyingAction)
	{
		// No null check is made here; a null argument surfaces as a NullPointerException on the
		// first forwarded call instead.
		this.underlyingAction = underlyingAction;
	}

	@Override
	public MiKey getName()
	{
		return this.underlyingAction.getName();
	}

	@Override
	public MiKey getModelName()
	{
		return this.underlyingAction.getModelName();
	}

	@Override
	public MiKey getIcon()
	{
		return this.underlyingAction.getIcon();
	}

	@Override
	public MiTitleExpression getTitleExpression()
	{
		return this.underlyingAction.getTitleExpression();
	}

	@Override
	public boolean evaluateTitleExpression(final MiEvaluationContext evaluationContext)
	{
		// The result comes entirely from the wrapped action, so a subclass that overrides
		// getTitleExpression does not change this evaluation unless it overrides this method too.
		return this.underlyingAction.evaluateTitleExpression(evaluationContext);
	}

	@Override
	public MiOpt<MeVisualState> getAppearance()
	{
		return this.underlyingAction.getAppearance();
	}

	@Override
	public MiTitleExpression getToolTipExpression()
	{
		return this.underlyingAction.getToolTipExpression();
	}

	@Override
	public MiList<MiKey> getPreTriggers()
	{
		return this.underlyingAction.getPreTriggers();
	}

	@Override
	public MiList<MiKey> getPostTriggers()
	{
		return this.underlyingAction.getPostTriggers();
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabledExpression()
	{
		return this.underlyingAction.getDisabledExpression();
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression()
	{
		return this.underlyingAction.getStaticExpression();
	}

	@Override
	public boolean hasModelName(final MiKey modelName)
	{
		// Likewise, overriding getModelName alone leaves this check with the wrapped action's
		// answer.
		return this.underlyingAction.hasModelName(modelName);
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		// The text is built from getters called on this object, so a subclass's overrides show up
		// in it. getStaticExpression is not included, and the label stays McBaseActionDecorator
		// for every subclass.
		builder.append("McBaseActionDecorator [getName()=").append(getName()).append(", getModelName()=").append(getModelName())
			.append(", getIcon()=").append(getIcon()).append(", getTitleExpression()=").append(getTitleExpression()).append(", getAppearance()=")
			.append(getAppearance()).append(", getToolTip()=").append(getToolTipExpression()).append(", getPreTriggers()=").append(getPreTriggers())
			.append(", getPostTriggers()=").append(getPostTriggers()).append(", getDisabledExpression()=").append(getDisabledExpression())
			.append("]");
		return builder.toString();
	}

}
