/*
 * Holds the settings of an actions node. The all expression and the collapse order are fixed at
 * construction. An optional exclude and an optional order are picked up from children as they are
 * added. Each addChild call first passes the child through a private visitor that records exclude
 * and order children, then hands the child to the base addChild.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiActionsOrder;
import com.zalralix.api.parsers.mdml.ast.MiExclude;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

class McActions extends McAstNode implements MiActions {

	private final MiExpressionAttribute<McBooleanDataValue> all;
	private final MiList<MiKey> collapseOrder;

	/**
	 * Both start empty and change only when a matching child goes through addChild. A later child
	 * of the same kind replaces the one recorded before it.
	 */
	private MiOpt<MiExclude> exclude = McOpt.none();
	private MiOpt<MiActionsOrder> order = McOpt.none();

	McActions(final MiExpressionAttribute<McBooleanDataValue> all, final MiList<MiKey> collapseOrder) {
		super(MeAstNodeType.ACTIONS);
		this.all = all;
		this.collapseOrder = collapseOrder;
	}

	/**
	 * Defaults used when no attributes are given: all is an expression attribute built from
	 * McExpressionUtil.FALSE, and collapseOrder is a new empty list created with capacity 0.
	 */
	McActions() {
		super(MeAstNodeType.ACTIONS);
		this.all = McExpressionAttribute.create(McExpressionUtil.FALSE);
		this.collapseOrder = McTypeSafe.<MiKey>createArrayList(0);
	}

	@Override
	public void addChild(final MiAstNode child) {
		// The visitor runs before the base addChild, so exclude or order is already updated when
		// the base class receives the child.
		child.acceptVoid(new McAddActionsChildrenVisitor());
		super.addChild(child);
	}

	/* Records exclude and order children as they are added. */
	private final class McAddActionsChildrenVisitor extends McAstVoidVisitor {

		@Override
		public void defaultBehaviour(final MiAstNode node) {}

		@Override
		public void visitExclude(final MiExclude childAsExclude) {
			// Runs on the enclosing instance, so it writes the outer node's exclude field
			// directly.
			exclude = McOpt.<MiExclude>opt(childAsExclude);
		}

		@Override
		public void visitActionsOrder(final MiActionsOrder childAsOrder) {
			order = McOpt.<MiActionsOrder>opt(childAsOrder);
		}

	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getAll(){
		return all;
	}

	@Override
	public MiList<MiKey> getCollapseOrder(){
		return collapseOrder;
	}

	@Override
	public MiOpt<MiExclude> getExclude(){
		return exclude;
	}

	@Override
	public MiOpt<MiActionsOrder> getOrder(){
		return order;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitActions(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitActions(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash starts from the base node hash and folds in all and collapseOrder, with a null
		// field adding 0. For example, with a base hash of 1 and both fields null, the result is
		// 31 * (31 * 1 + 0) + 0 = 961.
		int result = super.hashCode();
		result = prime * result + (all == null ? 0 : all.hashCode());
		result = prime * result + (collapseOrder == null ? 0 : collapseOrder.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if( this == obj ) {
			return true;
		}
		// Only all and collapseOrder are compared after the base check. The exclude and order
		// fields are not part of equals or hashCode here.
		if( !super.equals(obj) ) {
			return false;
		}
		if( getClass() != obj.getClass() ) {
			return false;
		}
		final McActions other = (McActions)obj;
		if( all == null ) {
			if( other.all != null ) {
				return false;
			}
		} else if( !all.equals(other.all) ) {
			return false;
		}
		if( collapseOrder == null ) {
			if( other.collapseOrder != null ) {
				return false;
			}
		} else if( !collapseOrder.equals(other.collapseOrder) ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McActions [all=").append(all);
		sb.append(", collapseOrder=").append(collapseOrder);
		sb.append(']');
		return sb.toString();
	}

}
