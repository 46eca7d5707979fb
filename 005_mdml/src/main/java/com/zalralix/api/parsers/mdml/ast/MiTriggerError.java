/*
 * Trigger error node: a focus field key, a template, and a list of argument expressions that go
 * with that template.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

public interface MiTriggerError extends MiAstNode {

	public MiKey getFocusField();

	public MiTemplate getTemplate();

	/**
	 * Argument expressions for the template; each may yield any data value type.
	 */
	public MiList<MiExpression<McDataValue>> getArguments();

}
