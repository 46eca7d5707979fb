/*
 * Wraps a non-null expression and caches the last value it evaluated to, so callers can
 * re-evaluate against a context and learn whether the value changed. resolve evaluates the
 * expression and updates the cache, and cache reads the stored value. partiallyEvaluate returns a
 * reduced expression and clears the cache on failure. Instances come only from the static create
 * factory, because the constructor is private.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McExpressionAttribute<T extends McDataValue> implements MiExpressionAttribute<T> {

	private static final Logger logger = LoggerFactory.getLogger(McExpressionAttribute.class);

	public static <T extends McDataValue> MiExpressionAttribute<T> create(final MiExpression<T> expression) {
		return new McExpressionAttribute<>(expression);
	}

	/**
	 * Starts empty, holds the last result of resolve that counted as a change, and is emptied
	 * whenever evaluation fails.
	 */
	private MiOpt<T> cache = McOpt.none();
	private final MiExpression<T> expression;

	private McExpressionAttribute(final MiExpression<T> expression) {
		McAssert.assertNotNull(expression, "Cannot accept null expression");
		this.expression = expression;
	}

	@Override
	public MiOpt<T> cache() {
		return this.cache;
	}

	@Override
	public boolean resolve(final MiEvaluationContext env) {

		boolean changed = false;

		// Example: with an empty cache, a result v counts as a change and is cached. A later
		// result equal to v by equalsTS returns false and keeps the earlier cached instance.
		try {
			final T result = this.expression.eval(env);
			changed = changed(result);
			if(changed) {
				this.cache = McOpt.<T> opt(result);
			}
		} catch(final McEvaluatorException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("failed to evaluate expression attribute: {}", this.expression);
			}
			// A failure counts as a change only when it discards a cached value, so two failures
			// in a row report true and then false.
			changed = this.cache.isDefined();
			this.cache = McOpt.none();
		}

		return changed;
	}

	@Override
	public MiExpression<T> partiallyEvaluate(final MiEvaluationContext env) {
		try {
			return this.expression.partiallyEvaluate(env);
		} catch(final McEvaluatorException e) {
			if(logger.isErrorEnabled()) {
				logger.error("failed to partially evaluate expression attribute: {}", this.expression);
			}
			// The cache is cleared here as well, but nothing is reported, and the caller gets back
			// the unreduced original expression.
			this.cache = McOpt.none();
			return this.expression;
		}
	}

	private boolean changed(final T other) {
		return this.cache.isNone()
				|| (this.cache.isDefined() && !this.cache.get().equalsTS(other));
	}

	@Override
	public int hashCode() {
		// Equality and hash use only the cached value, not the expression, so they shift whenever
		// resolve or partiallyEvaluate replaces the cache.
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.cache == null) ? 0 : this.cache.hashCode());
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(this.getClass() != obj.getClass()) {
			return false;
		}
		final McExpressionAttribute<T> other = (McExpressionAttribute<T>)obj;
		if(this.cache == null) {
			if(other.cache != null) {
				return false;
			}
		} else if(!this.cache.equals(other.cache)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {

		final StringBuilder sb = new StringBuilder();
		sb.append("McExpressionAttribute [cache=").append(this.cache);
		sb.append(", expression=").append(this.expression);
		sb.append("]");

		return sb.toString();
	}

	@Override
	public MiExpression<T> getExpression() {
		return this.expression;
	}

}
