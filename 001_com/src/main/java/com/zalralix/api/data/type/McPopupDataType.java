/*
 * Popup data types are kept as one cached instance per enum type name, so each name gets its own
 * variant. get() asserts that the name is defined and then looks it up in the VARIANTS cache,
 * passing an initializer that can construct the type for that name. The name replaces the tag
 * string as the type name, feeds equals, hashCode and toString, and is passed along when the null
 * value is built. Deserialized instances are kept as they are rather than swapped for the cached
 * one, so equality compares names instead of identity.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.errorhandling.McAssert;

public final class McPopupDataType extends McDataType {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Captures the enum name so that the cache can build the matching type only through the cache
	 * initializer handed over in get().
	 */
	private static final class McPopupDataTypeInitializer implements MiReference.MiInitializer<McPopupDataType> {

		private final MiKey enumTypeName;

		private McPopupDataTypeInitializer(final MiKey enumTypeName) {
			this.enumTypeName = enumTypeName;
		}
		
		@Override
		public McPopupDataType initialize() {
			return new McPopupDataType(enumTypeName);
		}
		
	}
	
	private static final MiCacheMap<MiKey, McPopupDataType> VARIANTS = McCacheMap.create();

	public static McPopupDataType get(final MiKey enumTypeName) {
		// Fails before any cache access when the key is not defined.
		McAssert.assertTrue(enumTypeName.isDefined(), "Enum type name is not defined!");
		return VARIANTS.get(enumTypeName, McCacheInitializers.cache(new McPopupDataTypeInitializer(enumTypeName)));
	}

	// *** state ***

	private final MiKey enumTypeName; // variant tag
	/**
	 * Holds an optional wrapping this object, so that asPtr returns the same optional on every
	 * call.
	 */
	private final MiOpt<McPopupDataType> ptr;

	private McPopupDataType(final MiKey enumTypeName) {
		super(MeType.POPUP);
		this.enumTypeName = enumTypeName;
		this.ptr = McOpt.opt(this);
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Returns the deserialized object itself, so it can be a separate object from the cached
		// variant with the same name.
		return this;
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McPopupDataValue.getNull(this.enumTypeName);
	}

	@Override
	public McDataValue getZeroValue() {
		// Popups have no zero distinct from null; both queries give the null value of this enum
		// type.
		return getNullValue();
	}
	
	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitPopup(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitPopup(this);
	}

	// *** object ***

	@Override
	public MiKey getTypeName() {
		// Gives the enum name rather than a key built from the POPUP tag, so popups with different
		// enums report different type names.
		return this.enumTypeName;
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
		final McPopupDataType other = (McPopupDataType)obj;
		// A null name equals only another null name; otherwise the names are compared with
		// equalsTS.
		if (this.enumTypeName == null) {
			if (other.enumTypeName != null) {
				return false;
			}
		} else if (!this.enumTypeName.equalsTS(other.enumTypeName)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int typeTagHashCode = typeTagHashCode();
		// Nests the tag hash one level deeper and adds the name hash, with 0 for a null name;
		// equal names therefore give equal hashes, matching equals.
		return McDataType.HASH_MULTIPLIER * typeTagHashCode + ((this.enumTypeName == null) ? 0 : this.enumTypeName.hashCode());
	}

	// *** conversion ***

	@Override
	public MiOpt<McPopupDataType> asPtr() {
		return this.ptr;
	}

	@Override
	public String toString() {
		// Renders the canonical form of the name inside POPUP(...).
		return new StringBuilder("POPUP(").append(this.enumTypeName.asCanonical()).append(")").toString();
	}

}
