/*
 * Combines two actions into one view in which the override's settings win and the original fills
 * the gaps. Most getters return the override's value when it is defined, or non-empty for the
 * trigger lists, and otherwise the original's. The title and tooltip expressions are instead
 * chosen by McTitleExpressionUtil.getPrioritized, with the override listed first. Both wrapped
 * actions are fixed at construction and read on every call, so nothing is cached and later changes
 * in either action show through.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.title.McTitleExpressionUtil;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

public abstract class McBaseActionOverride implements MiBaseAction{
	
	private final MiBaseAction original;
	private final MiBaseAction override;

	public McBaseActionOverride(MiBaseAction original, MiBaseAction override){
		this.original = original;
		this.override = override;
	}

	@Override
	public MiKey getName() {
		 return override.getName().isDefined() ? override.getName() : original.getName();
	}

	@Override
	public MiKey getModelName() {
		 return override.getModelName().isDefined() ? override.getModelName() : original.getModelName();
	}

	@Override
	public MiKey getIcon() {
		return override.getIcon().isDefined() ? override.getIcon() : original.getIcon();
	}

	@Override
	public MiTitleExpression getTitleExpression() {
		return McTitleExpressionUtil.getPrioritized(new MiTitleExpression[]{override.getTitleExpression(), original.getTitleExpression()});
	}

	@Override
	public boolean evaluateTitleExpression(MiEvaluationContext evaluationContext) {
		// Both sides are evaluated before they are combined, so each one's title is evaluated on
		// every call. Placing the calls inside the || would skip the original whenever the
		// override reported a change.
		boolean isOverrideTitleChanged = override.evaluateTitleExpression(evaluationContext);
		boolean isOriginalTitleChanged = original.evaluateTitleExpression(evaluationContext);

		if(isOverrideTitleChanged || isOriginalTitleChanged){
			return true;
		}
		
		return false;
	}

	@Override
	public MiOpt<MeVisualState> getAppearance() {
		return override.getAppearance().isDefined() ? override.getAppearance() : original.getAppearance();
	}

	@Override
	public MiTitleExpression getToolTipExpression() {
		return McTitleExpressionUtil.getPrioritized(new MiTitleExpression[]{override.getToolTipExpression(), original.getToolTipExpression()});
	}

	@Override
	public MiList<MiKey> getPreTriggers() {
		// An empty override list counts as absent. An override with no pre-triggers and an
		// original with two gives the original's two, so an override cannot clear inherited
		// triggers.
		return override.getPreTriggers().size() > 0 ? override.getPreTriggers() : original.getPreTriggers();
	}

	@Override
	public MiList<MiKey> getPostTriggers() {
		return override.getPostTriggers().size() > 0 ? override.getPostTriggers() : original.getPostTriggers();
	}

	@Override
	public MiKey getWizard() {
		return override.getWizard().isDefined() ? override.getWizard() : original.getWizard();
	}

	@Override
	public MiMap<MiKey, MiExpression<?>> getActionArguments(MiEvaluationContext ctx) {
		// Arguments come only from the override, evaluated against ctx; the original's arguments
		// are not consulted here.
		return override.getActionArguments(ctx);
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabledExpression() {
		return override.getDisabledExpression().isDefined() ? override.getDisabledExpression() : original.getDisabledExpression();
	}

	@Override
	public MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression() {
		return override.getStaticExpression().isDefined() ? override.getStaticExpression() : original.getStaticExpression();
	}
	
	@Override
	public String toString() {
		// The text is built from the merged getter results, not from the two wrapped actions, so
		// it shows what callers see.
		StringBuilder builder = new StringBuilder();
		builder.append("McBaseActionOverride [getName()=");
		builder.append(getName());
		builder.append(", getModelName()=");
		builder.append(getModelName());
		builder.append(", getIcon()=");
		builder.append(getIcon());
		builder.append(", getTitleExpression()=");
		builder.append(getTitleExpression());
		builder.append(", getAppearance()=");
		builder.append(getAppearance());
		builder.append(", getToolTip()=");
		builder.append(getToolTipExpression());
		builder.append(", getPreTriggers()=");
		builder.append(getPreTriggers());
		builder.append(", getPostTriggers()=");
		builder.append(getPostTriggers());
		builder.append("]");
		return builder.toString();
	}
}
