/*
 * String data types are kept as one cached instance per maximum length. get() turns an empty
 * optional into Integer.MAX_VALUE and returns the cached variant for that length, building it
 * through the initializer when needed; getServerLimited and getUnlimited are shortcuts for 255 and
 * MAX_VALUE. Equality and hashing use the length, but isSameKind compares only the type tag, so
 * differently limited strings count as the same kind. Deserialization goes back through get, so
 * deserialized objects resolve to the cached variant.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;

public final class McStringDataType extends McDataType {

	private static final class McStringDataTypeInitializer implements MiReference.MiInitializer<McStringDataType> {

		/**
		 * Stored boxed as in the cache key; it is unboxed to int when passed to the constructor.
		 */
		private final Integer maxLength;

		private McStringDataTypeInitializer(final Integer maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public McStringDataType initialize() {
			return new McStringDataType(this.maxLength);
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the boxed length, so get(opt(255)) and getServerLimited() hit the same entry.
	 */
	private static final MiCacheMap<Integer, McStringDataType> VARIANTS = McCacheMap.create();

	public final static Integer SERVER_LIMIT = 255;
	public final static Integer MAX_VALUE = Integer.MAX_VALUE;

	public static McStringDataType getServerLimited() {
		return get(McOpt.opt(SERVER_LIMIT));
	}

	public static McStringDataType getUnlimited() {
		return get(McOpt.opt(MAX_VALUE));
	}

	public static McStringDataType get(final MiOpt<Integer> maxLength) {
		// An absent limit means unlimited, so get(empty) and getUnlimited() return the same
		// variant.
		final Integer max = maxLength.getElse(MAX_VALUE);
		return VARIANTS.get(max, McCacheInitializers.cache(new McStringDataTypeInitializer(max)));
	}

	// *** state ***

	private final int maxLength; // variant tag
	private final MiOpt<McStringDataType> ptr;

	private McStringDataType(final int maxLength) {
		super(MeType.STRING);
		this.maxLength = maxLength;
		this.ptr = McOpt.opt(this);
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Looks the length up again so that the cached variant replaces the deserialized object.
		return get(McOpt.opt(this.maxLength));
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McStringDataValue.getNull();
	}

	/**
	 * Shared by all lengths: every string type's zero is a server-limited empty string value,
	 * whatever its own maxLength.
	 */
	private static final McDataValue ZERO = McStringDataValue.createServerLimited("");

	@Override
	public McDataValue getZeroValue() {
		return ZERO;
	}

	// *** query ***

	public int getMaxLength() {
		return this.maxLength;
	}

	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitString(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitString(this);
	}

	// *** object ***

	@Override
	public int hashCode() {
		final int typeTagHashCode = typeTagHashCode();
		// Adds the length to the nested tag hash; for MAX_VALUE the int addition wraps around,
		// which Java defines and which keeps the hash consistent with equals.
		return McDataType.HASH_MULTIPLIER * typeTagHashCode + this.maxLength;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McStringDataType other = (McStringDataType)obj;
		// Two string types are equal exactly when their lengths match, so a deserialized object
		// and the cached one compare equal.
		return this.maxLength == other.maxLength;
	}

	// *** conversion ***

	@Override
	public MiOpt<McStringDataType> asPtr() {
		return this.ptr;
	}

	@Override
	public String toString() {
		// Unboxes MAX_VALUE and compares numbers, so the unlimited type prints as STRING[] and,
		// for example, length 255 prints as STRING[255].
		if (this. maxLength == MAX_VALUE) {
			return "STRING[]";
		}
		else {
			return new StringBuilder("STRING[").append(this.maxLength).append("]").toString();
		}
	}

	@Override
	public boolean isSameKind(final MiDataType otherDataType){
		// Only the tags are compared, so STRING[255] and STRING[] are the same kind even though
		// equals says they differ.
		if (this.getType() == otherDataType.getType()){
			return true;
		}
		return false;
	}
}
