/*
 * A named url in the tree: the key and the url attribute are fixed at construction, and the
 * queries with their conditionals sit in McAstNode's child list. Equality adds both name and value
 * to the superclass comparison, while the hash adds only the name.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.util.MiKey;

/**
 * Url node: a name and the url attribute. Its children are the url queries and conditionals
 * around them.
 */
final class McUrl extends McAstNode implements MiUrl {

	private final MiKey name;
	private final MiUrlAttribute value;

	McUrl(final MiKey name, final MiUrlAttribute value) {
		super(MeAstNodeType.URL);
		this.name = name;
		this.value = value;
	}

	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public MiUrlAttribute getValue() {
		return this.value;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitUrl(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitUrl(this);
	}

	@Override
	public int hashCode() {
		// Leaving value out keeps the hash consistent with equals, since equal nodes always have
		// equal names. The cost is more collisions between urls that share a name.
		return 31 * super.hashCode() + (this.name == null ? 0 : this.name.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The cast relies on super.equals having rejected objects of other classes.
		final McUrl other = (McUrl) obj;
		if (this.name == null ? other.name != null : !this.name.equals(other.name)) {
			return false;
		}
		return this.value == null ? other.value == null : this.value.equals(other.value);
	}

	@Override
	public String toString() {
		return "McUrl [name=" + this.name + ", value=" + this.value + ", getChildren()=" + this.getChildren() + "]";
	}

}
