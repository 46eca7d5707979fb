/*
 * Turns visitor events into calls on a McClientPreferenceTree builder owned by this handler.
 * Setting events become McClientPreferenceSetting objects, and if and else-if conditions are
 * parsed into boolean expressions before reaching the builder. getTree builds from whatever the
 * builder has received, so it belongs after the visitor finishes.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.McBooleanExpressionUtil;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.MiKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McClientPreferenceVisitorHandler implements MiClientPreferenceVisitorHandler {
	private static final Logger logger = LoggerFactory.getLogger(McClientPreferenceVisitorHandler.class);

	private final MiClientPreferenceTree.MiClientPreferenceTreeBuilder treeBuilder = McClientPreferenceTree.getNewBuilderInstance();
	
	@Override
	public MiClientPreferenceTree getTree() {
		return treeBuilder.build();
	}
	
	@Override
	public void startMcplScope() {
		if (logger.isDebugEnabled()) logger.debug("Start Mcpl scope");
		treeBuilder.startMcpl();
	}

	@Override
	public void endMcplScope() {
		// Only logs: the builder has no end event, and the root stays on its stack until build.
		if (logger.isDebugEnabled()) logger.debug("End Mcpl scope");
	}

	@Override
	public void setting(MiKey name, String defaultValue, String[] values, boolean open, boolean hidden) {
		if (logger.isDebugEnabled()) logger.debug("Setting: {}", name.asString());
		McClientPreferenceSetting setting = new McClientPreferenceSetting(name, defaultValue, values, open, hidden);
		treeBuilder.setting(setting);
	}

	@Override
	public void startIf(String condition, boolean _default) {
		// The _default flag goes to the expression parser along with the condition; when
		// evaluation fails, the tree falls back to the expression's default value.
		MiEvaluable<McBooleanDataValue> expr = McBooleanExpressionUtil.parseBooleanExpression(condition, _default);
		treeBuilder.startIf(expr);
	}

	@Override
	public void endIf() {
		treeBuilder.endIf();
	}

	@Override
	public void startElseIf(String condition, boolean _default) {
		MiEvaluable<McBooleanDataValue> expr = McBooleanExpressionUtil.parseBooleanExpression(condition, _default);
		treeBuilder.startElseIf(expr);
	}

	@Override
	public void endElseIf() {
		treeBuilder.endElseIf();
	}

	@Override
	public void startElse() {
		treeBuilder.startElse();
	}

	@Override
	public void endElse() {
		treeBuilder.endElse();
	}

}
