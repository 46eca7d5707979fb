/*
 * Common base for the data types. It stores the MeType tag given by each subclass constructor and
 * derives getType, getTypeName and isType from it. Subclasses must supply visitor dispatch,
 * toString, equals and hashCode; typeTagHashCode gives them a shared hash seed.
 */
package com.zalralix.api.data.type;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.io.Serializable;

public abstract class McDataType implements Serializable, MiDataType {

	private static final long serialVersionUID = 1L;

	// *** helpers ***

	// prime multiplier used when combining hash codes
	protected static final int HASH_MULTIPLIER = 7699;

	// *** state ***

	private final MeType type;

	// *** constructors ***

	McDataType(final MeType type) {
		this.type = type;
	}

	// *** implements MiDataType ***

	@Override
	public MeType getType() {
		return this.type;
	}

	@Override
	public MiKey getTypeName() {
		// Builds a new key from the tag's string form on each call; McPopupDataType overrides this
		// to return its enum name.
		return McKey.key(this.type.toString());
	}

	@Override
	public boolean isType(final MeType thatType) {
		// Reference comparison of the tags.
		if (this.type == thatType) {
			return true;
		}
		return false;
	}

	// *** interface ***

	@Override
	public abstract <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E;

	@Override
	public abstract <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E;

	// *** object ***

	@Override
	public abstract String toString();

	@Override
	public abstract int hashCode();

	protected int typeTagHashCode() {
		// For example, a tag whose hashCode is 2 yields 7699 * 2 = 15398; variant types fold their
		// own state in on top of this.
		return McDataType.HASH_MULTIPLIER * this.type.hashCode();
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public boolean isSameKind(final MiDataType otherDataType){
		// By default kind equals plain equality; McStringDataType widens it to compare tags only.
		return this.equals(otherDataType);
	}

}
