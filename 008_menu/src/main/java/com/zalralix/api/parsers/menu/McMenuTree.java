/*
 * Builds a menu template from a sequence of start and end calls and later turns it into concrete
 * menu nodes for a given evaluation context. McMenuTreeBuilder keeps a stack of open groups,
 * conditionals and branches, attaches each new node to the top and names each group after its
 * nearest enclosing group. process hands the stored outermost group to McTreeProcessor, which
 * walks the template, keeps the first branch of each conditional whose condition holds, and
 * creates menu nodes under a stack of already built parents. Items are recorded by name in a map
 * that process clears first, so getResolvedItems reflects the latest call.
 */
package com.zalralix.api.parsers.menu;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.expression.McBooleanExpressionUtil;
import com.zalralix.api.menu.McZalralixMenuNode;
import com.zalralix.api.menu.McMenuItemAttributes;
import com.zalralix.api.menu.MiZalralixMenuNode;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.util.Iterator;
import java.util.Stack;

final class McMenuTree implements MiMenuTree {

	static final class McGroup extends McNode {
		McMenuItemAttributes attributes;

		private McGroup() {}

		// counts subgroups per name, to make the generated group names unique
		final MiMap<MiKey, Integer> uniqueGroupNameCount = McTypeSafe.createHashMap();

		/**
		 * Returns 0 the first time a subgroup name is seen and one more than the previous value
		 * after that, so three subgroups named B yield 0, 1 and 2; the count is kept per parent
		 * group and is shared by subgroups in all of its branches.
		 */
		public int uniqueSubgroupNameCount(final MiKey subgroupName) {
			int uniqueGroupCurrentCount = 0;
			if (this.uniqueGroupNameCount.containsKeyTS(subgroupName)) {
				uniqueGroupCurrentCount = this.uniqueGroupNameCount.getTS(subgroupName) + 1;
			}
			this.uniqueGroupNameCount.putTS(subgroupName, uniqueGroupCurrentCount);
			return uniqueGroupCurrentCount;
		}

		/** The name of the group. The root group's name is the root node name, otherwise the name is the concatenation of the parent group name, 
		 * a slash, this group's name defined by the name attribute, a '#' and a counter */
		MiKey name;

		final MiList<McNode> children = McTypeSafe.createArrayList();

		@Override
		protected <RETURN> RETURN accept(final McNodeVisitor<RETURN> visitor) {
			return visitor.visit(this);
		}

		@Override
		public void acceptVoid(final McNodeVoidVisitor visitor) {
			visitor.visit(this);
		}
	}

	static final class McConditional extends McNode {
		private McConditional() {}

		/**
		 * Branch order matters: processing takes the first branch whose condition holds and
		 * ignores the rest.
		 */
		final MiList<McBranch> children = McTypeSafe.createArrayList();

		@Override
		protected <RETURN> RETURN accept(final McNodeVisitor<RETURN> visitor) {
			return visitor.visit(this);
		}

		@Override
		public void acceptVoid(final McNodeVoidVisitor visitor) {
			visitor.visit(this);
		}
	}

	static final class McBranch extends McNode {
		private MiEvaluable<McBooleanDataValue> condition;
		final MiList<McNode> children = McTypeSafe.createArrayList();

		private McBranch() {}

		@Override
		protected <RETURN> RETURN accept(final McNodeVisitor<RETURN> visitor) {
			return visitor.visit(this);
		}

		@Override
		public void acceptVoid(final McNodeVoidVisitor visitor) {
			visitor.visit(this);
		}
	}

	static final class McItem extends McNode {
		private MiKey name;
		private McMenuItemAttributes attributes;

		private McItem() {}

		@Override
		protected <RETURN> RETURN accept(final McNodeVisitor<RETURN> visitor) {
			return visitor.visit(this);
		}

		@Override
		public void acceptVoid(final McNodeVoidVisitor visitor) {
			visitor.visit(this);
		}
	}

	/**
	 * The default visit methods throw, so a subclass overrides just the node kinds it expects and
	 * any other kind reaching it raises an error instead of being ignored.
	 */
	abstract static class McNodeVisitor<RETURN> {

		protected RETURN visit(final McItem item) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected RETURN visit(final McGroup group) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected RETURN visit(final McConditional conditional) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected RETURN visit(final McBranch branch) {
			throw McError.createUnreachableAbstractMethod();
		}
	}

	abstract static class McNodeVoidVisitor {

		protected void visit(final McItem item) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(final McGroup group) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(final McConditional conditional) {
			throw McError.createUnreachableAbstractMethod();
		}

		protected void visit(final McBranch branch) {
			throw McError.createUnreachableAbstractMethod();
		}

	}

	/**
	 * resultStack holds the menu nodes of the groups being visited; items and subgroups attach to
	 * its top, while branches push nothing, so the children of a chosen branch attach to the
	 * enclosing group.
	 */
	private static final class McTreeProcessor extends McNodeVoidVisitor {

		private final MiEvaluationContext ctx;
		private final MiMap<MiKey, MiZalralixMenuNode> namespace;
		private final Stack<MiZalralixMenuNode> resultStack = new Stack<MiZalralixMenuNode>();
		private MiOpt<MiZalralixMenuNode> rootNodePtr = McOpt.none();

		private McTreeProcessor(final MiEvaluationContext ctx, final MiMap<MiKey, MiZalralixMenuNode> namespace) {
			this.ctx = ctx;
			this.namespace = namespace;
		}

		public MiOpt<MiZalralixMenuNode> getRootNode() {
			return rootNodePtr;
		}

		@Override
		protected void visit(final McItem item) {
			final MiZalralixMenuNode parent = resultStack.peek();
			final MiZalralixMenuNode itemMenuNode = McZalralixMenuNode.createChild(parent, item.name, item.attributes);
			// The namespace is keyed by item name, so items sharing a name keep one entry.
			this.namespace.put(item.name, itemMenuNode);
		}

		@Override
		protected void visit(final McGroup group) {
			final MiZalralixMenuNode groupNode = createGroupNode(group);

			resultStack.push(groupNode);
			for (final McNode child : group.children) {
				child.acceptVoid(this);
			}
			resultStack.pop();
		}

		private MiZalralixMenuNode createGroupNode(final McGroup group) {
			// An empty stack means this is the outermost group, which becomes the root node; its
			// computed name is not passed on, unlike nested groups which use group.name.
			if (resultStack.isEmpty()) {
				McAssert.assertNone(this.rootNodePtr, "Tree processor found two root nodes in the menu tree.");
				final MiZalralixMenuNode rootNode = McZalralixMenuNode.createRootMenuNode(group.attributes);
				this.rootNodePtr = McOpt.opt(rootNode);
				return rootNode;
			} else {
				final MiZalralixMenuNode parent = resultStack.peek();
				return McZalralixMenuNode.createChild(parent, group.name, group.attributes);
			}
		}

		@Override
		protected void visit(final McConditional conditional) {
			// The loop stops at the first true branch; if none holds, nothing from this
			// conditional appears in the menu.
			for (final McBranch branch : conditional.children) {
				if (safeEval(branch.condition)) {
					branch.acceptVoid(this);
					break;
				}
			}
		}

		/**
		 * When evaluation throws McEvaluatorException the expression's default value is used
		 * instead; without a default the failure becomes an McError, which aborts processing.
		 */
		private boolean safeEval(final MiEvaluable<McBooleanDataValue> expr) {
			try {
				return expr.eval(this.ctx).booleanValue();
			} catch (final McEvaluatorException e) {
				final MiOpt<McBooleanDataValue> defaultValuePtr = expr.getDefaultValue();
				if (defaultValuePtr.isDefined()) {
					return defaultValuePtr.get().booleanValue();
				} else {
					throw McError.create("The expression does not define a default value: " + expr);
				}
			}
		}

		@Override
		protected void visit(final McBranch branch) {
			for (final McNode child : branch.children) {
				child.acceptVoid(this);
			}
		}
	}

	abstract static class McNode {
		protected abstract <RETURN> RETURN accept(McNodeVisitor<RETURN> visitor);

		protected abstract void acceptVoid(McNodeVoidVisitor visitor);

		private McNode() {}
	}

	/**
	 * After endIf, endElseIf or endElse pops a branch, the conditional stays on top of the stack
	 * so a following startElseIf or startElse can add another branch to it; every other call first
	 * runs popConditional to close it. Items are never pushed.
	 */
	static final class McMenuTreeBuilder implements MiMenuTreeBuilder {
		private final Stack<McNode> stack = new Stack<McNode>();
		/**
		 * Each endGroup overwrites this with the group it closes, so after the outermost group
		 * ends it holds that group; building before any endGroup leaves it null and process then
		 * fails its assertion.
		 */
		private McGroup root;

		private McMenuTreeBuilder() {}

		@Override
		public MiMenuTree build() {
			return new McMenuTree(this.root);
		}

		@Override
		public void item(final MiKey itemName, final McMenuItemAttributes itemAttributes) {
			popConditional();
			final McItem item = new McItem();
			item.name = itemName;
			item.attributes = itemAttributes;
			addToTree(item);
		}

		@Override
		public void startGroup(final McMenuItemAttributes itemAttributes) {
			popConditional();
			final McGroup group = new McGroup();
			group.attributes = itemAttributes;
			generateName(group);
			addToTree(group);
			stack.push(group);
		}

		@Override
		public void endGroup() {
			popConditional();
			// The visitor handles groups alone, so ending a group while a branch is still open
			// raises an error.
			this.root = stack.pop().accept(new McNodeVisitor<McGroup>() {
				@Override
				protected McGroup visit(final McGroup group) {
					return group;
				}
			});
		}

		@Override
		public void startIf(final MiEvaluable<McBooleanDataValue> condition) {
			popConditional();
			final McConditional conditional = new McConditional();
			addToTree(conditional);
			stack.push(conditional);

			addBranch(condition);
		}

		@Override
		public void endIf() {
			popConditional();
			stack.pop();
		}

		@Override
		public void startElseIf(final MiEvaluable<McBooleanDataValue> condition) {
			// No popConditional here: the conditional left on top by the previous end call must
			// receive this branch; if the top is not a conditional, addToTree(McBranch) raises an
			// error.
			addBranch(condition);
		}

		@Override
		public void endElseIf() {
			popConditional();
			stack.pop();
		}

		@Override
		public void startElse() {
			addBranch(McBooleanExpressionUtil.TRUE);
		}

		@Override
		public void endElse() {
			popConditional();
			stack.pop();
		}

		/**
		 * Pops the top only when it is a conditional whose branches are finished; an empty stack
		 * or any other top is left alone.
		 */
		private void popConditional() {
			if (stack.isEmpty()) {
				return;
			}
			final boolean isConditional = stack.peek().accept(new McNodeVisitor<Boolean>() {
				@Override
				protected Boolean visit(final McItem item) {
					return false;
				}

				@Override
				protected Boolean visit(final McGroup group) {
					return false;
				}

				@Override
				protected Boolean visit(final McConditional conditional) {
					return true;
				}

				@Override
				protected Boolean visit(final McBranch branch) {
					return false;
				}
			}).booleanValue();
			if (isConditional) {
				stack.pop();
			}
		}

		/**
		 * Since branch is declared as McBranch, addToTree resolves to the overload that requires a
		 * conditional parent, not the general one.
		 */
		private void addBranch(final MiEvaluable<McBooleanDataValue> condition) {
			final McBranch branch = new McBranch();
			branch.condition = condition;
			addToTree(branch);
			stack.push(branch);
		}

		private void addToTree(final McNode child) {
			if (!stack.isEmpty()) {
				stack.peek().acceptVoid(new McNodeVoidVisitor() {
					@Override
					protected void visit(final McBranch parent) {
						parent.children.add(child);
					}

					@Override
					protected void visit(final McGroup parent) {
						parent.children.add(child);
					}
				});
			}
		}

		/**
		 * Pops down the stack, recursing past conditionals and branches, until it reaches the
		 * nearest group, then pushes each popped node back so the stack ends unchanged. Example: a
		 * group named B inside an if inside group A, after one earlier B under A, is named A/B#1
		 * from the canonical forms of both keys.
		 */
		final void generateName(final McGroup child) {
			if (!stack.isEmpty()) {
				final McNode currentParent = stack.pop();
				currentParent.acceptVoid(new McNodeVoidVisitor() {
					@Override
					protected void visit(final McConditional conditional) {
						generateName(child);
					}

					@Override
					protected void visit(final McBranch parent) {
						generateName(child);
					}

					@Override
					protected void visit(final McGroup parent) {
						final StringBuilder nameBuilder = new StringBuilder();
						final MiKey parentName = parent.name;
						nameBuilder.append(parentName.asCanonical());
						final MiKey childName = child.attributes.getName();
						nameBuilder.append("/");
						nameBuilder.append(childName.asCanonical());
						nameBuilder.append("#");
						nameBuilder.append(parent.uniqueSubgroupNameCount(childName));
						child.name = McKey.key(nameBuilder.toString());
					}
				});
				stack.push(currentParent);
			} else {
				child.name = McZalralixMenuNode.ROOT_NODE_NAME;
			}
		}

		private void addToTree(final McBranch child) {
			stack.peek().acceptVoid(new McNodeVoidVisitor() {
				@Override
				protected void visit(final McConditional parent) {
					parent.children.add(child);
				}
			});
		}
	}

	static MiMenuTreeBuilder getNewBuilderInstance() {
		return new McMenuTreeBuilder();
	}

	private final McGroup root;
	private final MiMap<MiKey, MiZalralixMenuNode> namespace;

	private McMenuTree(final McGroup root) {
		this.root = root;
		this.namespace = McTypeSafe.createHashMap();
	}

	@Override
	public MiZalralixMenuNode process(final MiEvaluationContext ctx) {
		// Clearing first stops entries from an earlier context surviving; getResolvedItems returns
		// this same map, so a held reference changes on the next call.
		McAssert.assertNotNull(this.root, "Cannot process tree without a root node");
		this.namespace.clear();
		final McTreeProcessor treeProcessor = new McTreeProcessor(ctx, this.namespace);
		this.root.acceptVoid(treeProcessor);

		final MiOpt<MiZalralixMenuNode> rootNodePtr = treeProcessor.getRootNode();
		McAssert.assertDefined(rootNodePtr, "Tree processor did not find a root node for the menu tree.");
		return rootNodePtr.get();
	}

	@Override
	public MiMap<MiKey, MiZalralixMenuNode> getResolvedItems() {
		return this.namespace;
	}

}
