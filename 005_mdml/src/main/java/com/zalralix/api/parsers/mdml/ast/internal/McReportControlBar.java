/*
 * Holds the four boolean expression attributes of a report control bar (address, navigation,
 * progress and status) as immutable fields of an AST node of type REPORT_CONTROLBAR. Each getter
 * returns its attribute as stored. Both accept and acceptVoid hand the node to the visitor's
 * visitReportControlBar.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiReportControlBar;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;

// MReportControlBar: m_showAddress m_showNavigation m_showProgress m_showStatus .
final class McReportControlBar extends McAstNode implements MiReportControlBar {

	private final MiExpressionAttribute<McBooleanDataValue> address;
	private final MiExpressionAttribute<McBooleanDataValue> navigation;
	private final MiExpressionAttribute<McBooleanDataValue> status;
	private final MiExpressionAttribute<McBooleanDataValue> progress;

	/**
	 * The parameters come in the order address, navigation, progress, status, matching the grammar
	 * comment, but the fields declare status before progress. Callers must follow the parameter
	 * order: both arguments have the same type, so swapping the last two would silently exchange
	 * the status and progress flags.
	 */
	McReportControlBar(MiExpressionAttribute<McBooleanDataValue> address, MiExpressionAttribute<McBooleanDataValue> navigation, MiExpressionAttribute<McBooleanDataValue> progress, MiExpressionAttribute<McBooleanDataValue> status) {
		super(MeAstNodeType.REPORT_CONTROLBAR);
		this.address = address;
		this.navigation = navigation;
		this.status = status;
		this.progress = progress;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getAddress() {
		return this.address;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getNavigation() {
		return this.navigation;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getStatus() {
		return this.status;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getProgress() {
		return this.progress;
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitReportControlBar(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitReportControlBar(this);
	}

}
