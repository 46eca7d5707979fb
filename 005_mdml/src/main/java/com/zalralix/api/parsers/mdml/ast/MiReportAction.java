/*
 * Report action node: the document and report names come from expression attributes that may yield
 * any data value, while the output format is a plain MeReportOutputType value.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.report.MeReportOutputType;

public interface MiReportAction extends MiAstNode, MiBaseAction {

	public MiExpressionAttribute<McDataValue> getDocumentName();

	public MiExpressionAttribute<McDataValue> getReportName();

	public MeReportOutputType getReportOutputFormat();

}
