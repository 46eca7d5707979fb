/*
 * Report view node with the same document name, report name and output format accessors as
 * MiReportAction, plus a boolean auto-refresh attribute.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.report.MeReportOutputType;

public interface MiReportView extends MiAstNode {

	public MiExpressionAttribute<McDataValue> getDocumentName();

	public MiExpressionAttribute<McDataValue> getReportName();

	public MeReportOutputType getReportOutputFormat();

	public MiExpressionAttribute<McBooleanDataValue> getAutoRefresh();

}
