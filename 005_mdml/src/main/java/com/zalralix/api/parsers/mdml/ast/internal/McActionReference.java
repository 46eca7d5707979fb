/*
 * Represents a reference to another action, named by its key, as a node of the parsed tree. The
 * node type is fixed to ACTION_REFERENCE at construction, and both visitor forms dispatch to
 * visitActionReference. Equality first applies the base node comparison and then compares the
 * referenced key.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiActionReference;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.util.MiKey;

final class McActionReference extends McAstNode implements MiActionReference {

	/**
	 * Key of the referenced action. The constructor does not check it, so it can be null, and both
	 * hashCode and equals handle a null key.
	 */
	private final MiKey referencedActionName;

	McActionReference(final MiKey referencedActionName ) {
		super(MeAstNodeType.ACTION_REFERENCE);
		this.referencedActionName = referencedActionName;
	}

	@Override
	public MiKey getReferencedActionName(){
		return referencedActionName;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitActionReference(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitActionReference(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.referencedActionName == null ? 0 : this.referencedActionName.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if( this == obj ) {
			return true;
		}
		// The base node comparison runs first, so only objects that already match there reach the
		// class check and the cast.
		if( !super.equals(obj) ) {
			return false;
		}
		if( this.getClass() != obj.getClass() ) {
			return false;
		}
		final McActionReference other = (McActionReference)obj;
		if( this.referencedActionName == null ) {
			if( other.referencedActionName != null ) {
				return false;
			}
		} else if( !this.referencedActionName.equalsTS(other.referencedActionName) ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("McActionReference [ref=").append(this.referencedActionName).append("]").toString();
	}
}
