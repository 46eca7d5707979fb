/*
 * Represents a report query as a stateless AST node of type REPORT_QUERY. It carries no data, so
 * its only behaviour is dispatching itself to visitReportQuery on either kind of visitor.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

final class McReportQuery extends McAstNode implements MiReportQuery {

	McReportQuery() {
		super(MeAstNodeType.REPORT_QUERY);
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitReportQuery(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitReportQuery(this);
	}

}
