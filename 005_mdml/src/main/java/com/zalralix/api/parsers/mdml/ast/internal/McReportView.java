/*
 * Holds the settings of a report view (document name, report name, output format and an
 * auto-refresh flag) as immutable fields of an AST node of type REPORT_VIEW. Unlike the report
 * action node, it takes no action attributes or engine key, and it offers only raw getters with no
 * MiOpt variants. Both accept and acceptVoid dispatch to visitReportView.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.report.MeReportOutputType;

final class McReportView extends McAstNode implements MiReportView {

	private final MiExpressionAttribute<McDataValue> documentName;
	private final MiExpressionAttribute<McDataValue> reportName;
	private final MeReportOutputType reportOutputType;
	private final MiExpressionAttribute<McBooleanDataValue> autoRefresh;

	/**
	 * The arguments are stored without checks, so a null passed for any attribute is returned
	 * as-is by its getter.
	 */
	McReportView(MiExpressionAttribute<McDataValue> documentName, MiExpressionAttribute<McDataValue> reportName, MeReportOutputType reportOutputType, MiExpressionAttribute<McBooleanDataValue> autoRefresh) {
		super(MeAstNodeType.REPORT_VIEW);
		this.documentName = documentName;
		this.reportName = reportName;
		this.reportOutputType = reportOutputType;
		this.autoRefresh = autoRefresh;
	}

	@Override
	public MiExpressionAttribute<McDataValue> getDocumentName() {
		return this.documentName;
	}

	@Override
	public MiExpressionAttribute<McDataValue> getReportName() {
		return this.reportName;
	}

	/**
	 * The interface calls this value the output format while the field is named reportOutputType;
	 * both refer to the same stored value.
	 */
	@Override
	public MeReportOutputType getReportOutputFormat() {
		return this.reportOutputType;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getAutoRefresh() {
		return this.autoRefresh;
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitReportView(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitReportView(this);
	}

}
