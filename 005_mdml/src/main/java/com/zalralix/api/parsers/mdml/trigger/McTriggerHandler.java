/*
 * Builds the trigger syntax tree from callbacks, using the stack inherited from McGenericHandler.
 * The trigger and validations are branch nodes closed by end callbacks, while assignments, errors
 * and refresh steps are pushed as leaves with no end call. The trigger node is popped at its end
 * only inside a conditional, so after a full walk it remains as the single entry getResult
 * returns.
 */
package com.zalralix.api.parsers.mdml.trigger;

import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.MiTriggerAssignment;
import com.zalralix.api.parsers.mdml.ast.MiTriggerError;
import com.zalralix.api.parsers.mdml.ast.MiTriggerRefresh;
import com.zalralix.api.parsers.mdml.ast.MiTriggerValidation;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public final class McTriggerHandler extends McGenericHandler<MiTrigger> implements MiTriggerProcessor.MiHandler<MiTrigger> {

	// ---------------------------------------------------------------------------------------------------------------
	// public interface
	// ---------------------------------------------------------------------------------------------------------------

	public static McTriggerHandler create() {
		return new McTriggerHandler();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// private methods
	// ---------------------------------------------------------------------------------------------------------------

	private McTriggerHandler() {}

	private MiOpt<MiTrigger> wrapAsLinkPtr(final MiAstNode node) {
		// Any node other than a trigger makes the visitor raise an McError rather than yield none.
		return node.accept(new McAstVisitor<MiOpt<MiTrigger>>() {

			@Override
			public MiOpt<MiTrigger> defaultBehavior(final MiAstNode node) {
				throw McError.create("Unexpected AST node: " + node);
			}

			@Override
			public MiOpt<MiTrigger> visitTrigger(final MiTrigger trigger) {
				return McOpt.opt(trigger);
			}
		});
	}

	@Override
	public MiOpt<MiTrigger> getResult() {
		// Zero stack entries, or more than one, give none.
		if (size() == 1) {
			return wrapAsLinkPtr(peek());
		}
		return McOpt.none();
	}

	@Override
	public void startTrigger(final MiTrigger trigger) {
		pushBranchNodeOnStack(trigger);
	}

	@Override
	public void endTrigger() {
		if (isInConditional()) {
			pop();
		}
	}

	@Override
	public void startAssignment(final MiTriggerAssignment assignment) {
		// Assignments have no end callback, which is why endVisitXAssignment in the processor is
		// empty.
		pushLeafNodeOnStack(assignment);
	}

	@Override
	public void startValidation(final MiTriggerValidation validation) {
		pushBranchNodeOnStack(validation);
	}

	@Override
	public void endValidation() {
		// The node type passed here identifies the validation branch this call closes.
		popBranchNode(MeAstNodeType.TRIGGER_VALIDATION);
	}

	@Override
	public void startError(final MiTriggerError error) {
		pushLeafNodeOnStack(error);
	}

	@Override
	public void startRefresh(final MiTriggerRefresh refresh) {
		pushLeafNodeOnStack(refresh);
	}
}
