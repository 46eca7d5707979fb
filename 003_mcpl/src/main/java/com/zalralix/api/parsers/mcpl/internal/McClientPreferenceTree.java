/*
 * Holds a parsed MCPL document as a tree of nodes and evaluates it into a settings collection. The
 * nested builder takes start and end events and keeps a stack of open nodes: the McMcpl root,
 * McConditional chains and their McBranch arms. It attaches each McSetting leaf to the node on
 * top. process walks the tree with McTreeProcessor, which adds settings in order and, for each
 * conditional, descends only into the first branch whose condition holds. Nodes dispatch through
 * two visitor bases whose cases throw unless overridden, so each visitor handles only the node
 * kinds it expects.
 */
package com.zalralix.api.parsers.mcpl.internal;

import com.zalralix.api.configuration.client.McClientPreferenceSetting;
import com.zalralix.api.configuration.client.McClientPreferenceSettings;
import com.zalralix.api.configuration.client.MiClientPreferenceSettings;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.McBooleanExpressionUtil;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;
import java.util.Stack;

public class McClientPreferenceTree implements MiClientPreferenceTree {
	private final McMcpl root;

	/*package*/static final class McClientPreferenceTreeBuilder implements MiClientPreferenceTreeBuilder {

		/**
		 * Open nodes with the current parent on top; settings are never pushed, and a
		 * McConditional stays on top after its branch ends so a following else-if or else can join
		 * it.
		 */
		private final Stack<McNode> stack = new Stack<McNode>();
		private McMcpl root;

		private McClientPreferenceTreeBuilder() {
		}

		@Override
		public MiClientPreferenceTree build() {
			return new McClientPreferenceTree(root);
		}

		@Override
		public void startMcpl() {
			McAssert.assertTrue(stack.isEmpty(), "There should be no elements!");
			root = new McMcpl();
			stack.push(root);
		}

		@Override
		public void setting(McClientPreferenceSetting attributes) {
			// A conditional still on top means its chain is finished, so it is popped and the
			// setting goes to the enclosing branch or root.
			popConditional();
			McSetting setting = new McSetting();
			setting.attributes = attributes;
			addToTree(setting);
		}

		@Override
		public void startIf(MiEvaluable<McBooleanDataValue> condition) {
			popConditional();
			McConditional conditional = new McConditional();
			addToTree(conditional);
			stack.push(conditional);
			addBranch(condition);
		}

		@Override
		public void endIf() {
			// Pops a conditional left by a nested chain before removing this branch: with [root,
			// C1, B1, C2] this leaves [root, C1], whereas a bare pop would leave [root, C1, B1].
			popConditional();
			stack.pop();
		}

		@Override
		public void startElseIf(MiEvaluable<McBooleanDataValue> condition) {
			// Needs the McConditional of the preceding arm on top; if a setting or a new if came
			// in between, that conditional was popped and the branch overload of addToTree throws.
			addBranch(condition);
		}

		@Override
		public void endElseIf() {
			popConditional();
			stack.pop();
		}

		@Override
		public void startElse() {
			// The else arm is a branch whose condition is McBooleanExpressionUtil.TRUE, so it is
			// taken whenever the processor reaches it.
			addBranch(McBooleanExpressionUtil.TRUE);
		}

		@Override
		public void endElse() {
			popConditional();
			stack.pop();
		}

		private void popConditional() {
			if (stack.isEmpty()) return;
			boolean isConditional = stack.peek().accept(new McNodeVisitor<Boolean>() {
				@Override
				protected Boolean visit(McMcpl mcpl) {
					return false;
				}

				@Override
				protected Boolean visit(McSetting setting) {
					return false;
				}

				@Override
				protected Boolean visit(McConditional conditional) {
					return true;
				}

				@Override
				protected Boolean visit(McBranch branch) {
					return false;
				}
			});
			if (isConditional) {
				stack.pop();
			}
		}

		private void addBranch(MiEvaluable<McBooleanDataValue> condition) {
			McBranch branch = new McBranch();
			branch.condition = condition;
			addToTree(branch);
			stack.push(branch);
		}

		/**
		 * Java picks this overload by static type, so it receives McSetting and McConditional
		 * nodes; a parent other than a branch or the root makes the visitor throw.
		 */
		private void addToTree(final McNode child) {
			// without a parent on the stack the node is not added
			if (!stack.isEmpty()) {
				stack.peek().acceptVoid(new McNodeVoidVisitor() {
					@Override
					protected void visit(McBranch parent) {
						parent.children.add(child);
					}

					@Override
					protected void visit(McMcpl parent) {
						parent.children.add(child);
					}
				});
			}
		}

		/**
		 * Receives McBranch nodes, whose parent must be the McConditional on top; on an empty
		 * stack peek throws EmptyStackException.
		 */
		private void addToTree(final McBranch child) {
			stack.peek().acceptVoid(new McNodeVoidVisitor() {
				@Override
				protected void visit(McConditional parent) {
					parent.children.add(child);
				}
			});
		}

	}

	/*package*/static MiClientPreferenceTreeBuilder getNewBuilderInstance() {
		return new McClientPreferenceTreeBuilder();
	}

	private McClientPreferenceTree(McMcpl root) {
		this.root = root;
	}

	@Override
	public MiClientPreferenceSettings process(MiEvaluationContext ctx) {
		// The root exists only after startMcpl, so a builder that never saw that event gives a
		// tree that cannot be processed.
		McAssert.assertNotNull(root, "Cannot process tree without a root node");
		McTreeProcessor treeProcessor = new McTreeProcessor(ctx);
		root.acceptVoid(treeProcessor);
		return treeProcessor.getResult();
	}

	/**
	 * Every case throws until a subclass overrides it, so a node of an unexpected kind fails
	 * instead of being skipped.
	 */
	static abstract class McNodeVisitor<T> {
		protected T visit(McMcpl mcpl) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected T visit(McSetting setting) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected T visit(McConditional conditional) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected T visit(McBranch branch) {
			throw McError.createUnreachableAbstractMethod();
		}
	}

	static abstract class McNodeVoidVisitor {
		protected void visit(McMcpl mcpl) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(McSetting setting) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(McConditional conditional) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(McBranch branch) {
			throw McError.createUnreachableAbstractMethod();
		}
	}

	private final static class McTreeProcessor extends McNodeVoidVisitor {
		private final MiEvaluationContext ctx;
		/**
		 * A fresh processor per process call keeps results from accumulating across calls.
		 */
		private final MiClientPreferenceSettings result = new McClientPreferenceSettings();

		private McTreeProcessor(MiEvaluationContext ctx) {
			this.ctx = ctx;
		}

		public MiClientPreferenceSettings getResult() {
			return result;
		}

		@Override
		protected void visit(McMcpl mcpl) {
			for (McNode child : mcpl.children) {
				child.acceptVoid(this);
			}
		}

		@Override
		protected void visit(McSetting setting) {
			result.addSetting(setting.attributes);
		}

		@Override
		protected void visit(McConditional conditional) {
			// Branches are tried in order and only the first whose condition holds is visited; if
			// none holds, the conditional adds nothing.
			for (McBranch branch : conditional.children) {
				if (safeEval(branch.condition)) {
					branch.acceptVoid(this);
					break;
				}
			}
		}

		@Override
		protected void visit(McBranch branch) {
			for (McNode child : branch.children) {
				child.acceptVoid(this);
			}
		}

		/**
		 * On McEvaluatorException the expression's default value decides; without one the failure
		 * becomes an McError naming the expression.
		 */
		private boolean safeEval(MiEvaluable<McBooleanDataValue> expr) {
			try {
				return expr.eval(ctx).booleanValue();
			} catch (McEvaluatorException e) {
				MiOpt<McBooleanDataValue> defaultValuePtr = expr.getDefaultValue();
				if (defaultValuePtr.isDefined()) {
					return defaultValuePtr.get().booleanValue();
				} else {
					throw McError.create("The expression should, but does not define a default value: " + expr);
				}
			}
		}
	}

	/*package*/static abstract class McNode {
		/**
		 * The private constructor limits subclasses to the node classes nested in this tree class.
		 */
		private McNode() {
		}

		protected abstract <T> T accept(McNodeVisitor<T> visitor);

		protected abstract void acceptVoid(McNodeVoidVisitor voidVisitor);
	}

	/*package*/static final class McMcpl extends McNode {
		private McMcpl() {
		}

		/*package*/final MiList<McNode> children = McTypeSafe.createArrayList();

		@Override
		protected <T> T accept(McNodeVisitor<T> visitor) {
			return visitor.visit(this);
		}

		@Override
		protected void acceptVoid(McNodeVoidVisitor voidVisitor) {
			voidVisitor.visit(this);
		}
	}

	/*package*/static final class McSetting extends McNode {
		private McClientPreferenceSetting attributes;

		private McSetting() {
		}

		@Override
		protected <T> T accept(McNodeVisitor<T> visitor) {
			return visitor.visit(this);
		}

		@Override
		protected void acceptVoid(McNodeVoidVisitor voidVisitor) {
			voidVisitor.visit(this);
		}
	}

	/*package*/static final class McConditional extends McNode {
		private McConditional() {
		}

		/*package*/final MiList<McBranch> children = McTypeSafe.createArrayList();

		@Override
		protected <T> T accept(McNodeVisitor<T> visitor) {
			return visitor.visit(this);
		}

		@Override
		protected void acceptVoid(McNodeVoidVisitor voidVisitor) {
			voidVisitor.visit(this);
		}
	}

	/*package*/static final class McBranch extends McNode {
		private MiEvaluable<McBooleanDataValue> condition;

		private McBranch() {
		}

		/*package*/final MiList<McNode> children = McTypeSafe.createArrayList();

		@Override
		protected <T> T accept(McNodeVisitor<T> visitor) {
			return visitor.visit(this);
		}

		@Override
		protected void acceptVoid(McNodeVoidVisitor voidVisitor) {
			voidVisitor.visit(this);
		}

	}

}
