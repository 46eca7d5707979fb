/*
 * Chooses one branch from an ordered list of conditional branches and remembers the choice.
 * addChild records each child that is a conditional branch in arrival order, while still passing
 * every child to the base node. resolve then checks the conditions against an evaluation context
 * in that order, caches the first true branch and reports whether the choice changed. cache
 * exposes the branch chosen by the last resolve.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

final class McConditional extends McAstNode implements MiConditional {

	/**
	 * Branch chosen by the last resolve call. It is empty before the first call and after a call
	 * where no condition was true.
	 */
	private MiOpt<MiConditionalBranch> cache = McOpt.none();
	/**
	 * Branches in the order addChild received them; this order decides which true branch wins.
	 */
	private final MiList<MiConditionalBranch> branches = McTypeSafe.createArrayList();

	McConditional() {
		super(MeAstNodeType.CONDITIONAL);
	}

	@Override
	public void addChild(final MiAstNode node) {
		// The visitor's default does nothing, so children of other node types are skipped here.
		// Only conditional branches land in the branch list.
		node.acceptVoid(new McAstVoidVisitor() {
			@Override
			public void defaultBehaviour(final MiAstNode aNode) {}

			@Override
			public void visitConditionalBranch(final MiConditionalBranch conditionalBranch) {
				McConditional.this.branches.add(conditionalBranch);
			}
		});
		// Every child, branch or not, is still registered with the base node.
		super.addChild(node);
	}

	@Override
	public MiOpt<MiConditionalBranch> cache() {
		return this.cache;
	}

	@Override
	public boolean resolve(final MiEvaluationContext env) {
		// Stops at the first true branch, so later conditions are not resolved in that call.
		for (final MiConditionalBranch branch : this.branches) {
			final MiExpressionAttribute<McBooleanDataValue> condition = branch.getCondition();
			condition.resolve(env);
			// A condition whose cache stays empty after resolving is treated as false.
			if (condition.cache().isDefined() && condition.cache().get().booleanValue()) {
				final MiOpt<MiConditionalBranch> ptr = McOpt.opt(branch);
				// The result is true only when the chosen branch is another node than the one
				// cached by the previous call.
				final boolean changed = cache.isNone() || cache.get() != branch;
				cache = ptr;
				return changed;
			}
		}
		// Example: resolve picks branch B (returns true), then picks B again (false), then finds
		// no true condition (true) and clears the cache.
		final boolean changed = cache.isDefined();
		cache = McOpt.none();
		return changed;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitConditional(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitConditional(this);
	}

	/**
	 * Includes the mutable cache, so the hash and equality change whenever resolve changes the
	 * chosen branch.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((branches == null) ? 0 : branches.hashCode());
		result = prime * result + ((cache == null) ? 0 : cache.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McConditional other = (McConditional) obj;
		if (branches == null) {
			if (other.branches != null) {
				return false;
			}
		} else if (!branches.equals(other.branches)) {
			return false;
		}
		if (cache == null) {
			if (other.cache != null) {
				return false;
			}
		} else if (!cache.equals(other.cache)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McConditional [branches=");
		sb.append(branches);
		sb.append(", cache=");
		sb.append(cache);
		sb.append(']');
		return sb.toString();
	}

}
