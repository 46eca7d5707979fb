/*
 * Turns JAXB URL elements into calls on a MiUrlProcessor.MiHandler. Each visit and endVisit pair
 * becomes a matching start and end pair on the handler, so the handler sees the same nesting as
 * the XML. URL and query elements are converted into AST nodes here. If, else-if and else elements
 * are passed with their condition to the conditional support of McConditionalTreeProcessor.
 */
package com.zalralix.api.parsers.mdml.url;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.internal.McPlaceHolderExpression;
import com.zalralix.api.parsers.mdml.ast.util.McUrlAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XUrl;
import jaxb.mdml.structure.XUrlQuery;
import jaxb.mdml.structure.XUrlQueryElse;
import jaxb.mdml.structure.XUrlQueryElseIf;
import jaxb.mdml.structure.XUrlQueryIf;

public final class McUrlProcessor extends McConditionalTreeProcessor<XUrl, MiUrl, MiUrlProcessor.MiHandler<MiUrl>> implements MiUrlProcessor {

	public static MiUrlProcessor create() {
		return new McUrlProcessor();
	}

	private McUrlProcessor() {
	}

	public void visitXUrl(XUrl xUrl) {
		MiKey name = McKey.key(xUrl.getName());
		MiUrlAttribute value;
		// The value comes from the value attribute first, then from the text of a value element.
		// It falls back to an empty string when neither is present, so a URL node is created even
		// without a value.
		if(xUrl.getValue() != null) {
			value = McUrlAttribute.create(xUrl.getValue()).get();
		} else if(xUrl.getValueElement() != null) {
			value = McUrlAttribute.create(xUrl.getValueElement().getValue()).get();
		} else {
			value = McUrlAttribute.create("").get();
		}
		getHandler().startUrl(McAstNodeFactory.createUrlNode(name, value));
	}

	public void endVisitXUrl(XUrl xUrl) {
		getHandler().endUrl();
	}

	public void visitXUrlQuery(XUrlQuery xUrlQuery) {
		MiKey field = McKey.key(xUrlQuery.getField());
		// The query value is used as a template, and the arguments string is parsed into a list of
		// expressions. Both are bundled into one placeholder attribute for the query node.
		MiTemplate template = McText.template(xUrlQuery.getValue());
		MiList<MiExpression<McDataValue>> args = McMdmlParserUtility.parseExpressionList(xUrlQuery.getArguments());
		MiPlaceHolderExpressionAttribute placeHolder = McPlaceHolderExpression.create(template, args);
		getHandler().startUrlQuery(McAstNodeFactory.createUrlQueryNode(field, placeHolder));
	}

	public void endVisitXUrlQuery(XUrlQuery xUrlQuery) {
		// This must follow the matching visitXUrlQuery so that the handler pops the query branch
		// that was pushed there.
		getHandler().endUrlQuery();
	}

	public void visitXUrlQueryIf(XUrlQueryIf xUrlQueryIf) {
		startIf(xUrlQueryIf.getCondition());
	}

	public void endVisitXUrlQueryIf(XUrlQueryIf xUrlQueryIf) {
		endIf();
	}

	public void visitXUrlQueryElseIf(XUrlQueryElseIf xUrlQueryElseIf) {
		startElseIf(xUrlQueryElseIf.getCondition());
	}

	public void endVisitXUrlQueryElseIf(XUrlQueryElseIf xUrlQueryElseIf) {
		endElseIf();
	}

	public void visitXUrlQueryElse(XUrlQueryElse xUrlQueryElse) {
		startElse();
	}

	public void endVisitXUrlQueryElse(XUrlQueryElse xUrlQueryElse) {
		endElse();
	}

}
