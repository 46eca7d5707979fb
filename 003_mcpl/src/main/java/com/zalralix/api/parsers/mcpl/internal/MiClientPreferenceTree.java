/*
 * Contract for a settings tree that is filled through its builder's start and end events and then
 * turned by process into the settings that apply for a context.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.api.configuration.client.MiClientPreferenceSettings;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiBuilder;

public interface MiClientPreferenceTree {
	public interface MiClientPreferenceTreeBuilder extends MiBuilder<MiClientPreferenceTree> {
		public void startMcpl();

		public void setting(McClientPreferenceSetting attributes);

		public void startIf(MiEvaluable<McBooleanDataValue> condition);

		public void endIf();

		/**
		 * Must directly follow endIf or endElseIf, which leave the chain open for another branch.
		 */
		public void startElseIf(MiEvaluable<McBooleanDataValue> condition);

		public void endElseIf();

		public void startElse();

		public void endElse();
	}

	public MiClientPreferenceSettings process(MiEvaluationContext ctx);
}
