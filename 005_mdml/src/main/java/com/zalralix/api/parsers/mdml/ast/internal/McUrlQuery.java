/*
 * One query of a url node: a field key and a placeholder value, both fixed at construction.
 * Equality compares field and value on top of the superclass check, while the hash uses the field
 * alone.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.util.MiKey;

/**
 * One query parameter of a url: the field name and a placeholder template value.
 */
final class McUrlQuery extends McAstNode implements MiUrlQuery {

	private final MiKey field;
	/**
	 * When this is a McPlaceHolderExpression, its equals also compares the cached string. So two
	 * queries can compare differently before and after resolve runs.
	 */
	private final MiPlaceHolderExpressionAttribute value;

	McUrlQuery(final MiKey field, final MiPlaceHolderExpressionAttribute value) {
		super(MeAstNodeType.URL_QUERY);
		this.field = field;
		this.value = value;
	}

	@Override
	public MiKey getField() {
		return this.field;
	}

	@Override
	public MiPlaceHolderExpressionAttribute getValue() {
		return this.value;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitUrlQuery(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitUrlQuery(this);
	}

	@Override
	public int hashCode() {
		// The value is left out, so the hash stays the same when a resolve changes the value's
		// cache.
		return 31 * super.hashCode() + (this.field == null ? 0 : this.field.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final McUrlQuery other = (McUrlQuery) obj;
		if (this.field == null ? other.field != null : !this.field.equals(other.field)) {
			return false;
		}
		return this.value == null ? other.value == null : this.value.equals(other.value);
	}

	@Override
	public String toString() {
		return "McUrlQuery [field=" + this.field + ", value=" + this.value + "]";
	}

}
