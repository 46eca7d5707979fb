/*
 * Contract for turning a client preference specification into settings, with conditions evaluated
 * against the given context.
 */
package com.zalralix.api.parsers.mcpl;

import com.zalralix.api.configuration.client.MiClientPreferenceSpec;
import com.zalralix.expression.contexts.MiEvaluationContext;

public interface MiClientPreferenceParser {
	public MiClientPreference parse(MiClientPreferenceSpec clientPreferenceSpec, MiEvaluationContext evaluationContext);
}
