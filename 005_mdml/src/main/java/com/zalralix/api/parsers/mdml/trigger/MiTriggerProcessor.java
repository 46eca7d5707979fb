/*
 * Declares the trigger processor as a conditional tree processor from XTrigger elements to an
 * MiTrigger result, together with the handler callbacks it drives. Only the trigger and the
 * validation have start and end pairs; an assignment, an error and a refresh each arrive through a
 * single start call.
 */
package com.zalralix.api.parsers.mdml.trigger;

import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.MiTriggerAssignment;
import com.zalralix.api.parsers.mdml.ast.MiTriggerError;
import com.zalralix.api.parsers.mdml.ast.MiTriggerRefresh;
import com.zalralix.api.parsers.mdml.ast.MiTriggerValidation;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiConditionalTreeProcessor;

import jaxb.mdml.structure.XTrigger;

public interface MiTriggerProcessor extends MiConditionalTreeProcessor<XTrigger, MiTrigger, MiTriggerProcessor.MiHandler<MiTrigger>> {
	public interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {

		void startTrigger(MiTrigger trigger);

		void endTrigger();

		void startAssignment(MiTriggerAssignment assignment);

		void startValidation(MiTriggerValidation validation);

		void endValidation();

		void startError(MiTriggerError error);

		void startRefresh(MiTriggerRefresh refresh);
	}
}
