package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A template whose placeholders ^1, ^2, ... are filled with the values of argument expressions,
 * held as one string expression: the literal parts of the template joined with the arguments by
 * +, so each argument shows in its user form. resolve evaluates it and caches the string.
 */
public final class McPlaceHolderExpression implements MiPlaceHolderExpressionAttribute {

	private static final Logger logger = LoggerFactory.getLogger(McPlaceHolderExpression.class);

	/** Stands for argument n while the template is split into parts; cannot occur in a template. */
	private static final char MARK_START = '\u0001';
	private static final char MARK_END = '\u0002';
	private static final Pattern MARK = Pattern.compile(MARK_START + "(\\d+)" + MARK_END);

	private final MiExpression<McStringDataValue> expression;
	private MiOpt<McStringDataValue> cache = McOpt.none();

	private McPlaceHolderExpression(final MiExpression<McStringDataValue> expression) {
		this.expression = expression;
	}

	public static MiPlaceHolderExpressionAttribute create(final MiTemplate template, final MiList<MiExpression<McDataValue>> args) {
		McAssert.assertNotNull(template, "Cannot accept null template");
		final McExpressionAstNodeFactory factory = McExpressionAstNodeFactory.getInstance();
		final String[] marks = new String[args.size()];
		for (int i = 0; i < marks.length; i++) {
			marks[i] = MARK_START + Integer.toString(i) + MARK_END;
		}
		final String filled = template.fill(marks);
		// The text starts with a string literal, '' if need be, so + makes the whole a string.
		McExpressionAstNode tree = null;
		final Matcher matcher = MARK.matcher(filled);
		int position = 0;
		while (matcher.find()) {
			if (tree == null || matcher.start() > position) {
				tree = join(tree, factory.literal(McStringDataValue.createUnlimited(filled.substring(position, matcher.start()))));
			}
			tree = join(tree, args.get(Integer.parseInt(matcher.group(1))).getTree());
			position = matcher.end();
		}
		if (tree == null || position < filled.length()) {
			tree = join(tree, factory.literal(McStringDataValue.createUnlimited(filled.substring(position))));
		}
		return new McPlaceHolderExpression(McExpression.create(tree, McTypeSafe.emptyList(), McOpt.none(), McStringDataValue.class));
	}

	private static McExpressionAstNode join(final McExpressionAstNode left, final McExpressionAstNode right) {
		return left == null ? right : McExpressionAstNodeFactory.getInstance().binaryOperation(MeBinaryOperator.ADD, left, right);
	}

	@Override
	public MiOpt<McStringDataValue> cache() {
		return this.cache;
	}

	/**
	 * Evaluates the text; a failure empties the cache. True when the cache changed.
	 */
	@Override
	public boolean resolve(final MiEvaluationContext context) {
		final MiOpt<McStringDataValue> old = this.cache;
		try {
			this.cache = McOpt.opt(this.expression.eval(context));
		} catch (final McEvaluatorException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("failed to evaluate placeholder expression: {}", this.expression);
			}
			this.cache = McOpt.none();
		}
		return !old.equals(this.cache);
	}

	@Override
	public MiExpression<McStringDataValue> partiallyEvaluate(final MiEvaluationContext context) {
		try {
			return this.expression.partiallyEvaluate(context);
		} catch (final McEvaluatorException e) {
			if (logger.isErrorEnabled()) {
				logger.error("failed to partially evaluate placeholder expression: {}", this.expression);
			}
			this.cache = McOpt.none();
			return this.expression;
		}
	}

	@Override
	public MiExpression<McStringDataValue> getExpression() {
		return this.expression;
	}

	@Override
	public int hashCode() {
		return 31 * this.cache.hashCode() + this.expression.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final McPlaceHolderExpression other = (McPlaceHolderExpression)obj;
		return this.cache.equals(other.cache) && this.expression.equals(other.expression);
	}

	@Override
	public String toString() {
		return "McPlaceHolderExpression [expression=" + this.expression + ", cache=" + this.cache + "]";
	}
}
