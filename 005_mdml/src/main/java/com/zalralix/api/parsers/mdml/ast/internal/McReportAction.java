/*
 * Builds the AST node for a report action. The constructor passes the shared action attributes to
 * the superclass under node type REPORT_ACTION, and it keeps four immutable fields: the engine
 * key, the document name expression, the report name expression and the output format. The two
 * name expressions and the output format can each be read as the raw field or as an MiOpt built
 * from it by McOpt.opt. The engine key has only the raw getter. Visitors reach the node through
 * accept or acceptVoid, which both dispatch to visitReportAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiReportAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

// MReportAction: actionAttributes [ icon ] [ documentNameExp ] [ reportNameExp ] [ reportFormatExp ] [ reportEngineExp ] .
final class McReportAction extends McAbstractAction implements MiReportAction {

	private final MiKey engineType;
	private final MiExpressionAttribute<McDataValue> documentName;
	private final MiExpressionAttribute<McDataValue> reportName;
	private final MeReportOutputType reportOutputType;

	/**
	 * No argument is checked here, so whatever the builder passes, null included, is stored and
	 * later returned unchanged by the plain getters.
	 */
	McReportAction(MiBaseAction actionAttributes, MiKey engineType, MiExpressionAttribute<McDataValue> documentName, MiExpressionAttribute<McDataValue> reportName, MeReportOutputType reportOutputType) {
		super(MeAstNodeType.REPORT_ACTION, actionAttributes);
		this.engineType = engineType;
		this.documentName = documentName;
		this.reportName = reportName;
		this.reportOutputType = reportOutputType;
	}

	@Override
	public MiKey getEngineType() {
		return this.engineType;
	}

	@Override
	public MiExpressionAttribute<McDataValue> getDocumentName() {
		return this.documentName;
	}

	/**
	 * Reads the same field as getDocumentName, but hands it to McOpt.opt so callers receive an
	 * MiOpt wrapper rather than the raw reference.
	 */
	@Override
	public MiOpt<MiExpressionAttribute<McDataValue>> getDocumentNameOpt() {
		return McOpt.opt(this.documentName);
	}

	@Override
	public MiExpressionAttribute<McDataValue> getReportName() {
		return this.reportName;
	}

	@Override
	public MiOpt<MiExpressionAttribute<McDataValue>> getReportNameOpt() {
		return McOpt.opt(this.reportName);
	}

	@Override
	public MeReportOutputType getReportOutputFormat() {
		return this.reportOutputType;
	}

	@Override
	public MiOpt<MeReportOutputType> getReportOutputFormatOpt() {
		return McOpt.opt(this.reportOutputType);
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitReportAction(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitReportAction(this);
	}

}
