/*
 * Builds an AST from start and end events on a stack whose top is the node currently receiving
 * children. Branch nodes are added to the top node and then pushed until their end call pops them.
 * Leaf nodes are only added and recorded as the last parsed node. A conditional node stays on the
 * stack while its branches arrive and is popped implicitly when any non-branch node comes or the
 * enclosing node ends.
 */
package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiStack;

/**
 * Generic handler base implementation.
 * <p>
 * Builds the AST on a stack: branch nodes are pushed and later popped, leaf nodes are only added as children.
 *
 * @param <T> result type. Must be a subtype of MiAstNode
 */
public abstract class McGenericHandler<T extends MiAstNode> implements MiConditionalHandler<T> {

	private final MiStack<MiAstNode> stack = McTypeSafe.createStack();

	/**
	 * Last node popped or added as a leaf; once the root is popped, this holds the finished tree.
	 */
	private MiOpt<MiAstNode> result = McOpt.none();

	protected void pushBranchNodeOnStack(final MiAstNode node) {
		this.popConditionalScope(node);
		if (!this.isEmpty()) {
			this.peek().addChild(node);
		}
		this.push(node);
	}

	protected void pushLeafNodeOnStack(final MiAstNode node) {
		this.popConditionalScope(node);
		// A leaf met with no open node is attached nowhere but still becomes the last parsed node.
		if (!this.isEmpty()) {
			this.peek().addChild(node);
		}
		this.result = McOpt.opt(node);
	}

	protected void popBranchNode(final MeAstNodeType expectedNodeType) {
		// Closes the conditional scope first, so the pop below removes the enclosing node and the
		// type check sees it. Example: with stack [link, conditional], endLink pops the
		// conditional, then pops link and checks LINK.
		this.popConditionalScope(this.peek());
		final MiAstNode node = this.pop();
		// Assertions
		McAssert.assertEquals(expectedNodeType, node.getNodeType(), "Invalid state! Expected: " + expectedNodeType + ", Actual: " + node.getNodeType());
	}

	private void popConditionalScope(final MiAstNode nextNode) {
		// Example: with stack [link, conditional], an else-if branch keeps the conditional so the
		// branch becomes its child, while a waypoint pops it and becomes a child of link.
		if (this.isInConditional() && nextNode.getNodeType() != MeAstNodeType.CONDITIONAL_BRANCH) {
			this.pop(); // Pop the MiConditional when the next node is not another branch of it
		}
	}

	protected boolean isInConditional() {
		if (!this.stack.isEmpty() && this.peek().getNodeType() == MeAstNodeType.CONDITIONAL) {
			return true;
		} else {
			return false;
		}
	}

	protected MiAstNode peek() {
		return this.stack.peek();
	}

	protected MiAstNode pop() {
		// An empty stack here means an end call without a matching start.
		McAssert.assertFalse(this.stack.isEmpty(), "Invalid state");
		this.result = McOpt.opt(this.stack.pop());
		return this.result.get();
	}

	protected MiAstNode push(final MiAstNode node) {
		return this.stack.push(node);
	}

	protected int size() {
		return this.stack.size();
	}

	protected boolean isEmpty() {
		return this.stack.isEmpty();
	}

	@Override
	public void conditional(final MiConditional conditional) {
		this.pushBranchNodeOnStack(conditional);
	}

	@Override
	public void startIf(final MiConditionalBranch ifBranch) {
		this.pushBranchNodeOnStack(ifBranch);
	}

	@Override
	public void endIf() {
		this.popBranchNode(MeAstNodeType.CONDITIONAL_BRANCH);
	}

	@Override
	public void startElseIf(final MiConditionalBranch elseIfBranch) {
		this.pushBranchNodeOnStack(elseIfBranch);
	}

	@Override
	public void endElseIf() {
		this.popBranchNode(MeAstNodeType.CONDITIONAL_BRANCH);
	}

	@Override
	public void startElse(final MiConditionalBranch elseBranch) {
		this.pushBranchNodeOnStack(elseBranch);
	}

	@Override
	public void endElse() {
		this.popBranchNode(MeAstNodeType.CONDITIONAL_BRANCH);
	}

	protected MiOpt<MiAstNode> getLastParsed() {
		return this.result;
	}

}
