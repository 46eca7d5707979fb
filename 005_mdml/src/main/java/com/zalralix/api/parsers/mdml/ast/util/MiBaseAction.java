/*
 * Describes what every parsed action exposes: identity, title and tooltip expressions, visual
 * settings, trigger keys, optional conditions, and arguments built against an evaluation context.
 * Most accessors are abstract. The five defaults at the end return undefined keys or empty
 * options, so only action kinds that carry a layout, document, engine or report settings need to
 * override them.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.action.MiNamedAction;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

public interface MiBaseAction extends MiNamedAction {

	MiKey getName();

	@Override
	MiKey getModelName();

	MiTitleExpression getTitleExpression();

	boolean evaluateTitleExpression(MiEvaluationContext context);

	MiTitleExpression getToolTipExpression();

	MiKey getIcon();

	MiOpt<MeVisualState> getAppearance();

	MiList<MiKey> getPreTriggers();

	MiList<MiKey> getPostTriggers();

	MiKey getWizard();

	MiOpt<MiExpressionAttribute<McBooleanDataValue>> getDisabledExpression();

	MiOpt<MiExpressionAttribute<McBooleanDataValue>> getStaticExpression();

	/**
	 * The optional Boolean gives three states (absent, true or false), so callers must handle the
	 * empty case separately from false.
	 */
	MiOpt<Boolean> ignoreWaitingState();

	MiSet<MiExpression<McDataValue>> getLoginRules();

	/**
	 * Unlike the plain getters, the argument map depends on the evaluation context passed in, so
	 * it may differ from one call to the next.
	 */
	MiMap<MiKey, MiExpression<?>> getActionArguments(final MiEvaluationContext context);

	default MiLayoutName getLayout() {
		return McLayoutName.undefined();
	}

	default MiOpt<MiExpressionAttribute<McDataValue>> getDocumentNameOpt() {
		return McOpt.none();
	}

	default MiKey getEngineType() {
		return McKey.undefined();
	}

	default MiOpt<MiExpressionAttribute<McDataValue>> getReportNameOpt() {
		return McOpt.none();
	}

	default MiOpt<MeReportOutputType> getReportOutputFormatOpt() {
		return McOpt.none();
	}
}
