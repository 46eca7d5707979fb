/*
 * AST node for a browser control bar: a name key and four boolean flags (navigation, address,
 * progress and status), each an expression attribute left unevaluated. The constructor stores them
 * unchanged and the getters return them. Both accept forms dispatch to visitBrowserControlBar.
 * Equality and hash come from McAstNode, and toString shows only the name.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiBrowserControlBar;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiKey;

/**
 * Browser control bar: a name (translation id) and four boolean flags kept as expression
 * attributes, not evaluated here.
 */
final class McBrowserControlBar extends McAstNode implements MiBrowserControlBar {

	private final MiKey name;
	private final MiExpressionAttribute<McBooleanDataValue> navigation;
	private final MiExpressionAttribute<McBooleanDataValue> address;
	private final MiExpressionAttribute<McBooleanDataValue> progress;
	private final MiExpressionAttribute<McBooleanDataValue> status;

	/**
	 * Parameters run name, navigation, address, progress, status (navigation before address,
	 * unlike McReportControlBar).
	 */
	McBrowserControlBar(final MiKey name, final MiExpressionAttribute<McBooleanDataValue> navigation,
			final MiExpressionAttribute<McBooleanDataValue> address, final MiExpressionAttribute<McBooleanDataValue> progress,
			final MiExpressionAttribute<McBooleanDataValue> status) {
		// All four flags share one type, so arguments passed in the wrong order still compile;
		// callers must follow the parameter order.
		super(MeAstNodeType.BROWSER_CONTROLBAR);
		this.name = name;
		this.navigation = navigation;
		this.address = address;
		this.progress = progress;
		this.status = status;
	}

	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getNavigation() {
		return this.navigation;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getAddress() {
		return this.address;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getProgress() {
		return this.progress;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getStatus() {
		return this.status;
	}

	/**
	 * Returns whatever the visitor's visitBrowserControlBar returns; children are not visited
	 * here.
	 */
	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitBrowserControlBar(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitBrowserControlBar(this);
	}

	@Override
	public String toString() {
		return "McBrowserControlBar [name=" + this.name + "]";
	}

}
