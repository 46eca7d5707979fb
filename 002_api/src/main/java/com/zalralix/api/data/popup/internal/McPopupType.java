/*
 * Builds and caches one popup type per enum class, holding the enum's values and lookup maps from
 * literal name, alias and ordinal to a constant. create reads the enum's values() by reflection,
 * requires the first constant to be the NIL literal and stores the type in a static map keyed by
 * class. The lookup maps are filled lazily by populate on the first lookup. codec returns a
 * converter between popup values and their integer ordinals for chosen fields.
 */
package com.zalralix.api.data.popup.internal;

import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.api.data.popup.MiPopupType;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McPopupType<E extends MiPopupEnum<E>> implements MiPopupType<E> {

	private static final String VALUES_MEMBER_METHOD = "values";

	/**
	 * Converts the listed fields of a copy of the inspected values: encode replaces each present
	 * popup value with its ordinal, decode replaces each present integer with the matching
	 * constant's data value; absent fields are left untouched.
	 */
	private static final class McPopupCodec<E extends MiPopupEnum<E>> implements MiValueInspector.MiCodec {

		private final MiKey[] fields;
		private final McPopupType<E> type;

		private McPopupCodec(final MiKey[] fields, final McPopupType<E> popupType) {
			super();
			this.fields = fields;
			this.type = popupType;
		}

		@Override
		public MiDataValues encode(final MiValueInspector valueInspector) {
			final MiDataValues values = valueInspector.copyValues();
			for(final MiKey field : fields) {
				if(values.contains(field)) {
					final McPopupDataValue popupVal = values.getPopupVal(field);
					values.setInt(field, type.ordinal(popupVal));
				}
			}
			return values;
		}

		@Override
		public MiDataValues decode(final MiValueInspector valueInspector) {
			final MiDataValues values = valueInspector.copyValues();
			for(final MiKey field : fields) {
				if(values.contains(field)) {
					final McIntegerDataValue intVal = values.getIntVal(field);
					values.setPopup(field, type.value(intVal).dataValue());
				}
			}
			return values;
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(McPopupType.class);

	private final MiMap<MiLiteralName, E> literalEnumTypeMap = McTypeSafe.<MiLiteralName, E> hashMap();
	private final MiMap<Integer, E> ordinalEnumTypeMap = McTypeSafe.<Integer, E> hashMap();
	private final MiMap<MiLiteralName, Integer> ordinalMap = McTypeSafe.<MiLiteralName, Integer> hashMap();
	private final MiKey typeName;
	private final E[] values;

	/**
	 * Raw Class keys, one type per enum class, shared by all callers.
	 */
	private static final MiMap<Class, McPopupType<? extends MiPopupEnum<?>>> typeMap = McTypeSafe.hashMap();

	private McPopupType(final MiKey popupType, final E[] values) {

		super();
		// An enum with no constants throws here on values[0], which create rewraps as an McError.
		String literalName = values[0].literalName().asString();
		final boolean isNil = McLiteralName.NIL.isLike(literalName);
		McAssert.assertTrue(isNil, "First literal in {} must be {}", MiPopupType.class.getName(), McLiteralName.NIL.asString());
		this.values = values;
		this.typeName = McKey.lazyKey(popupType);
	}

	@Override
	public E[] values() {
		return values;
	}

	private static <EE extends MiPopupEnum<EE>> EE[] getValues(final Class<EE> clazz, final String methodName) {
		try {
			final Method typeMethod = clazz.getMethod(methodName);
			typeMethod.setAccessible(true);
			final EE[] values = (EE[])typeMethod.invoke(null);
			return values;
		} catch(final Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error("Method: '{}' is not correct defined for popup enum type: '{}'", methodName, clazz.getName());
			}
			if(logger.isErrorEnabled()) {
				logger.error("Exception: ", e);
			}
			throw McError.create("Method: '" + methodName + "' is not correct decleared for popup enum type: '" + clazz.getName() + "'. " + e.getMessage(), e);
		}
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupType<EE> create(final Class<EE> clazz, final MiKey popupTypeName) {
		try {
			if(!clazz.isEnum()) {
				if(logger.isErrorEnabled()) {
					logger.error("Only enums can create a popup.enum type. {} is not decleared as Enum", clazz.getName());
				}
				throw McError.create("Only enums can create a popup.enum type. " + clazz.getName() + "is not decleared as Enum");
			}
			final EE[] values = getValues(clazz, VALUES_MEMBER_METHOD);
			// The new McPopupType is constructed before the map is consulted, so values() and the
			// NIL assertion run on every call even when a cached type is returned.
			final MiPopupType<EE> popupType = (MiPopupType<EE>)typeMap.getElsePutTS(clazz, new McPopupType<EE>(popupTypeName, values));
			return popupType;
		} catch(final Exception e) {
			throw McError.create(e);
		}
	}

	@SuppressWarnings("hiding")
	public static <EE extends MiPopupEnum<EE>> MiPopupType<EE> create(final Class<EE> clazz) {
		// For a class named McColor the prefix is stripped and the type is named Color.
		final MiKey name = McPopupCommon.getPopupName(clazz);
		return create(clazz, name);
	}

	public static <EE extends MiPopupEnum<EE>> MiPopupType<EE> create(final Class<EE> clazz, final String popupTypeName) {
		return create(clazz, McKey.key(popupTypeName));
	}

	@Override
	public final MiKey name() {
		return typeName;
	}

	/**
	 * Ordinals start at -1, so the NIL constant gets -1 and the rest count from 0: for NIL, RED,
	 * GREEN the ordinals are -1, 0, 1. An alias that differs from the literal name maps to the
	 * same constant and ordinal, and the counter advances only after the literal name is stored.
	 */
	private McPopupType<E> populate() {
		int ordinal = -1;
		for(final E enumPopup : values) {
			final MiLiteralName literalName = enumPopup.literalName();
			final MiLiteralName alias = enumPopup.literalAlias();
			if(!literalName.equalsTS(alias)) {
				literalEnumTypeMap.putTS(alias, enumPopup);
				ordinalMap.putTS(alias, ordinal);
			}
			literalEnumTypeMap.putTS(literalName, enumPopup);
			ordinalEnumTypeMap.putTS(ordinal, enumPopup);
			ordinalMap.putTS(literalName, ordinal++);
		}
		return this;
	}

	private MiOpt<E> getLiteralEnum(final MiLiteralName literalName) {
		// Each getter fills the maps on first use by checking only its own map for emptiness;
		// populate fills all three together.
		if(literalEnumTypeMap.isEmpty()) {
			populate();
		}
		return literalEnumTypeMap.getOptTS(literalName);
	}

	private MiOpt<E> getOrdinalEnum(final int ordinal) {
		if(ordinalEnumTypeMap.isEmpty()) {
			populate();
		}
		return ordinalEnumTypeMap.getOptTS(ordinal);
	}

	private MiMap<MiLiteralName, Integer> getOrdinalMap() {
		if(ordinalMap.isEmpty()) {
			populate();
		}
		return ordinalMap;
	}

	@Override
	public MiOpt<E> valueOpt(final MiLiteralName literalName) {
		return getLiteralEnum(literalName);
	}

	@Override
	public MiOpt<E> valueOpt(final int ordinal) {
		return getOrdinalEnum(ordinal);
	}

	@Override
	public int ordinal(final MiLiteralName literalName) {
		return getOrdinalMap().getTS(literalName);
	}

	@Override
	public MiValueInspector.MiCodec codec(final MiKey... fields) {
		return new McPopupCodec<>(fields, this);
	}
}
