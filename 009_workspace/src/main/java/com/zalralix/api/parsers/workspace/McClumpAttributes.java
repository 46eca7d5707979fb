/*
 * Holds the immutable settings of a clump, filled in through the nested builder and handed to the
 * create clump semantic actions. The builder starts from defaults: undefined keys, both flags
 * false and the FALSE hide expression. build copies the current values into a new instance, so one
 * builder can yield several instances that differ in settings changed between the calls.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;

public final class McClumpAttributes implements MiWorkspaceSemantics.MiClumpAttributes {

	public static final class McBuilder implements MiBuilder<MiWorkspaceSemantics.MiClumpAttributes>{
		private MiKey name = McKey.undefined();
		private boolean hasButtonTabs = false;
		private boolean isMinimized = false;
		private MiKey splitterPositionName = McKey.undefined();
		private MiExpression<McBooleanDataValue> defaultHideExpr = McExpressionUtil.FALSE;

		/**
		 * The name is the only required value; every other field keeps its default unless a
		 * with-method sets it.
		 */
		public McBuilder(final MiKey aName) {
			this.name = aName;
		}

		public McBuilder(final String aName) {
			this(McKey.key(aName));
		}

		@Override
		public MiWorkspaceSemantics.MiClumpAttributes build() {
			return new McClumpAttributes(this);
		}

		//******************************************************
		//	with block
		//******************************************************
		private McBuilder name(final MiKey aName) {
			this.name = aName;
			return this;
		}
		/**
		 * Wraps the text with McKey.key and delegates to the private MiKey overload, so callers
		 * can replace the name only through a String after construction.
		 */
		public McBuilder name(final String aName) {
			this.name(McKey.key(aName));
			return this;
		}
		public McBuilder splitterPositionName(final MiKey aSplitterPositionName) {
			this.splitterPositionName = aSplitterPositionName;
			return this;
		}
		public McBuilder isMinimized(final boolean aIsMinimized) {
			this.isMinimized = aIsMinimized;
			return this;
		}
		public McBuilder hasButtonTabs(final boolean aHasButtonTabs) {
			this.hasButtonTabs = aHasButtonTabs;
			return this;
		}
		public McBuilder defaultHideExpression(final MiExpression<McBooleanDataValue> aDefaultHideExpr){
			this.defaultHideExpr = aDefaultHideExpr;
			return this;
		}
	}

	private final MiKey name;
	private final boolean hasButtonTabs;
	private final boolean isMinimized;
	private final MiKey splitterPositionName;
	private final MiExpression<McBooleanDataValue> defaultHideExpr;

	// CONSTRUCTOR
	private McClumpAttributes(final McBuilder builder) {
		// Copies the builder's fields at build time; changes made to the builder later do not
		// reach this instance.
		this.name = builder.name;
		this.hasButtonTabs = builder.hasButtonTabs;
		this.isMinimized = builder.isMinimized;
		this.splitterPositionName = builder.splitterPositionName;
		this.defaultHideExpr = builder.defaultHideExpr;
	}

	// INTERFACE
	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public boolean hasButtonTabs() {
		return this.hasButtonTabs;
	}

	@Override
	public boolean isMinimized() {
		return this.isMinimized;
	}

	@Override
	public MiExpression<McBooleanDataValue> getDefaultHideExpression() {
		return this.defaultHideExpr;
	}

	/**
	 * Reports the value set through splitterPositionName, which is undefined unless the builder
	 * set it.
	 */
	@Override
	public MiKey getAbstractSize() {
		return this.splitterPositionName;
	}

}
