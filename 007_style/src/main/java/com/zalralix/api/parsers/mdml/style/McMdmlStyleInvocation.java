package com.zalralix.api.parsers.mdml.style;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * One style invocation as McStyleParser builds it: the parser adds the arguments while it reads
 * them and sets the style name last.
 */
public final class McMdmlStyleInvocation implements MiMdmlStyleInvocation {

	private MiKey styleName = McKey.undefined();
	private final MiList<MiExpression<? extends McDataValue>> arguments = McTypeSafe.createArrayList();

	void setStyleName(String name) {
		styleName = McKey.key(name);
	}

	/**
	 * Each argument is a field reference such as a.b or x->y.z; it is kept as an expression of
	 * that one variable, in the order the arguments are given.
	 */
	void addArgument(String fieldName) {
		try {
			arguments.add(McExpressionParser.parser(fieldName, McDataValue.class).parse());
		} catch(McParserException e) {
			throw McError.create(e.getMessage(), e);
		}
	}

	@Override
	public MiKey getStyleName() {
		return styleName;
	}

	@Override
	public MiList<MiExpression<? extends McDataValue>> getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return "McMdmlStyleInvocation: [styleName=" + styleName + ", arguments=" + arguments + "]";
	}
}
