/*
 * create gives an empty option for a null source; otherwise the text is parsed once, and a parse
 * failure is rethrown as an McError that carries the source. resolve evaluates afresh on each
 * call, replaces the cache with the result or with an empty option when evaluation throws, and
 * reports whether the cache changed. partiallyEvaluate leaves the cache alone unless it fails, in
 * which case it clears the cache too.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Holds a parsed URL expression and caches its resolved string value.
 * 
 */
public final class McUrlAttribute implements MiUrlAttribute {

	private final static Logger logger = LoggerFactory.getLogger(McUrlAttribute.class);

	public static MiOpt<MiUrlAttribute> create(String urlExpression) {
		if(urlExpression==null) {
			return McOpt.none();
		}
		return McOpt.opt(new McUrlAttribute(urlExpression));
	}

	private final MiExpression<McStringDataValue> value;
	/**
	 * Empty until the first resolve, so calling cache() before resolving returns none.
	 */
	private MiOpt<McStringDataValue> cache = McOpt.none();

	private McUrlAttribute(String urlExpression) {
		try {
			this.value = McExpressionParser.parser(urlExpression, McStringDataValue.class).parse();
		}
		catch(final McParserException e) {
			throw McError.create("Error occurred when parsing URL (URLs must be quoted): " + urlExpression, e);
		}
	}

	@Override
	public MiOpt<McStringDataValue> cache() {
		return this.cache;
	}

	@Override
	public boolean resolve(MiEvaluationContext env) {
		// The previous value is kept for the comparison. A first successful resolve goes from none
		// to a value and returns true; a repeat giving an equal value returns false, as far as
		// MiOpt and McStringDataValue equality allow.
		final MiOpt<McStringDataValue> old = cache;
		try {
			McStringDataValue resolvedUrl = resolveUrl(env);
			this.cache = McOpt.opt(resolvedUrl);
		}catch(final Exception e) {
			if(logger.isDebugEnabled()) {
				logger.debug("Error occurred when resolving URL value: ", e);
			}
			this.cache = McOpt.none();
		}
		return !old.equals(this.cache);
	}
	
	@Override
	public MiExpression<McStringDataValue> partiallyEvaluate(MiEvaluationContext env) {
		try {
			return this.value.partiallyEvaluate(env);
		}catch(final McEvaluatorException e) {
			if(logger.isErrorEnabled()) {
				logger.error("failed to partially evaluate URL expression attribute: {}", this.value);
			}
			this.cache = McOpt.none();
			return this.value;
		}
	}

	@Override
	public MiExpression<McStringDataValue> getExpression() {
		return this.value;
	}

	private McStringDataValue resolveUrl(MiEvaluationContext env) throws McEvaluatorException {
		final String resolvedUrl = this.value.eval(env).stringValue();
		return McStringDataValue.createUnlimited(resolvedUrl);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The mutable cache takes part, so hash and equality shift whenever resolve or
		// partiallyEvaluate changes it. An instance should not be resolved while it sits in a
		// hash-based collection.
		result = prime * result + ((this.cache == null) ? 0 : this.cache.hashCode());
		result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		McUrlAttribute other = (McUrlAttribute) obj;
		if(this.cache == null) {
			if(other.cache != null) {
				return false;
			}
		}else if(!this.cache.equals(other.cache)) {
			return false;
		}
		if(this.value == null) {
			if(other.value != null) {
				return false;
			}
		}else if(!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McUrlAttribute [value=").append(this.value);
		sb.append(", cache=").append(this.cache);
		sb.append(']');
		return sb.toString();
	}

}
