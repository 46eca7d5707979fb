/*
 * Walks a JAXB MCSL model and reports its environment elements to a handler, turning raw attribute
 * strings into keys and typed expressions along the way. process stores the handler and starts the
 * model's accept, after which the base visitor calls the visit and endVisit methods here.
 * Element-opening visits call a handler start method, and the matching endVisit calls the end
 * method, so scopes reach the handler in pairs. Field, fields-reference and restriction elements
 * have no end call and are reported as single additions. Expression and placeholder failures are
 * rethrown as McError.
 */
package com.zalralix.api.parsers.mcsl.environment;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.placeholder.McPlaceHolderSubstitution;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import jaxb.mcsl.structure.XBinding;
import jaxb.mcsl.structure.XDefine;
import jaxb.mcsl.structure.XEnvironment;
import jaxb.mcsl.structure.XField;
import jaxb.mcsl.structure.XFields;
import jaxb.mcsl.structure.XFieldsDefine;
import jaxb.mcsl.structure.XFieldsRef;
import jaxb.mcsl.structure.XMCSL;
import jaxb.mcsl.structure.XRestriction;
import jaxb.mcsl.structure.XVisitorImpl;
import jaxb.mcsl.structure.XiVisitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Is the -and only - place that can talk to an JAXB MCSL object model in terms of environment
 */
public final class McEnvironmentVisitor extends XVisitorImpl implements MiEnvironmentVisitor, XiVisitor {
	private final static Logger logger = LoggerFactory.getLogger(McEnvironmentVisitor.class);
	/**
	 * Set by process before the walk begins; every visit method reads it, so a visit that runs
	 * before process has a null handler.
	 */
	private MiHandler _handler;

	static McEnvironmentVisitor create() {
		return new McEnvironmentVisitor();
	}

	private McEnvironmentVisitor() {
	}

	@Override
	public void process(final XMCSL xMCSL, final MiHandler handler) {
		// The null check runs before the field is overwritten, so a rejected call leaves any
		// earlier handler in place.
		McAssert.assertNotNull(handler, "Cannot process coupling service configuration without a handler");
		_handler = handler;
		xMCSL.acceptVoid(this);
	}

	// === XiVisitor ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void visitXEnvironment(final XEnvironment xEnvironment) {
		_handler.startEnvironmentScope();
	}

	@Override
	public void endVisitXEnvironment(final XEnvironment xEnvironment) {
		_handler.endEnvironmentScope();
	}

	@Override
	public void visitXDefine(final XDefine xDefine) {
		_handler.startDefineScope();
	}

	@Override
	public void endVisitXDefine(final XDefine xDefine) {
		_handler.endDefineScope();
	}

	@Override
	public void visitXFieldsDefine(final XFieldsDefine xFieldsDefine) {
		final MiKey defineName = McKey.key(xFieldsDefine.getName());
		_handler.startFieldsDefineScope(defineName);
	}

	@Override
	public void endVisitXFieldsDefine(final XFieldsDefine xFieldsDefine) {
		_handler.endFieldsDefineScope();
	}

	@Override
	public void visitXBinding(final XBinding xBinding) {
		final MiKey entity = McKey.key(xBinding.getEntity());
		try {
			// The namespace text goes through placeholder substitution and is then typed as a
			// string expression. The handler call is inside the try, so its exceptions are also
			// wrapped.
			final MiExpression<McStringDataValue> namespace = McPlaceHolderSubstitution.substitute(xBinding.getNamespace()).toExpression(McStringDataValue.class);
			_handler.startBindingScope(entity, namespace);
		} catch (final Exception e) {
			final String errorMsg = "Unable to parse namespace attribute: " + xBinding.getNamespace();
			if (logger.isErrorEnabled()) {
				logger.error(errorMsg, e);
			}
			throw McError.create(errorMsg, e);
		}
	}

	@Override
	public void endVisitXBinding(final XBinding xBinding) {
		_handler.endBindingScope();
	}

	@Override
	public void visitXFieldsRef(final XFieldsRef xFieldsRef) {
		final MiKey ref = McKey.key(xFieldsRef.getRef());
		_handler.addFieldsRef(ref);
	}

	@Override
	public void visitXFields(final XFields xFields) {
		_handler.startFieldsScope();
	}

	@Override
	public void endVisitXFields(final XFields xFields) {
		_handler.endFieldsScope();
	}

	@Override
	public void visitXField(final XField xField) {
		final MiKey source = McKey.key(xField.getSource());
		// A defined source takes precedence: a field with both source and value reports only the
		// source, and its value is never parsed.
		if (source.isDefined()) {
			_handler.addFieldWithSource(source);
		} else {
			final MiKey name = McKey.key(xField.getName());
			final MiExpression<McDataValue> value = getValue(xField);
			_handler.addFieldWithValue(name, value);
		}
	}

	private MiExpression<McDataValue> getValue(final XField xField) {
		try {
			return getValueExn(xField);
		} catch (final McParserException e) {
			throw McError.create(e);
		}
	}

	private MiExpression<McDataValue> getValueExn(final XField xField) throws McParserException {
		// value is checked before valueString. value is parsed directly as an expression, while
		// valueString goes through placeholder substitution first.
		if (xField.getValue() != null) {
			return McExpressionParser.parser(xField.getValue(), McDataValue.class).parse();
		} else if (xField.getValueString() != null) {
			return McPlaceHolderSubstitution.substitute(xField.getValueString()).toExpression(McDataValue.class);
		} else {
			// A field with none of source, value or valueString fails here rather than adding an
			// empty field.
			throw McError.create("source, value or valueString must be defined");
		}
	}

	@Override
	public void visitXRestriction(final XRestriction xRestriction) {
		final String restriction;
		// The condition attribute wins over a nested Condition element when both are present.
		if (xRestriction.getCondition() != null) {
			restriction = xRestriction.getCondition();
		} else if (xRestriction.getConditionElement() != null) {
			restriction = xRestriction.getConditionElement().getValue();
		} else {
			throw McError.create("A restriction must define either a condition attribute or a nested Condition element: " + xRestriction);
		}
		try {
			// An empty condition, for example condition="", skips the parser and yields the
			// constant TRUE expression.
			final MiExpression<McBooleanDataValue> expression = restriction.isEmpty() ? McExpressionUtil.TRUE : McExpressionParser.parser(restriction, McBooleanDataValue.class).parse();
			_handler.addRestriction(expression);
		} catch (final McParserException e) {
			// Keeps the parser's own message so the failing expression is reported as written.
			throw McError.create(e.getMessage(), e);
		}
	}
}
