/*
 * Lists the field data types a popup can offer, with each non-NIL constant tied to the data value
 * class that holds values of that type, and registers them in TYPE for lookup. Each constant
 * carries a literal name and an alias, which differ only for ENUMERATION. getDataClassOpt hands
 * out the data value class under a type chosen by the caller.
 */
package com.zalralix.api.popup;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.api.data.popup.MiPopupType;
import com.zalralix.api.data.popup.internal.McPopupEnum;
import com.zalralix.api.data.popup.internal.McPopupType;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public enum MeFieldDataType implements MiPopupEnum<MeFieldDataType> {
	NIL,
	AMOUNT("Amount", McAmountDataValue.class),
	BOOLEAN("Boolean", McBooleanDataValue.class),
	INTEGER("Integer", McIntegerDataValue.class),
	REAL("Real", McRealDataValue.class),
	STRING("String", McStringDataValue.class),
	DATE("Date", McDateDataValue.class),
	TIME("Time", McTimeDataValue.class),
	/**
	 * ENUMERATION uses the separate alias Popup and stores its values as McPopupDataValue.
	 */
	ENUMERATION("Enumeration", "Popup", McPopupDataValue.class);

	public static final MiPopupType<MeFieldDataType>	TYPE	= McPopupType.create(MeFieldDataType.class);

	private final MiPopupEnum<MeFieldDataType>			value;

	private final MiOpt<Class<? extends McDataValue>>	dataClazzOpt;

	/**
	 * NIL has no data class, and "nil" serves as both its name and its alias.
	 */
	private MeFieldDataType() {
		this("nil", "nil", McOpt.<Class<? extends McDataValue>> none());
	}

	/**
	 * The literal name doubles as the alias, so for example AMOUNT is registered with Amount under
	 * both.
	 */
	private MeFieldDataType(final String literalName, final Class<? extends McDataValue> dataClazz) {
		this(literalName, literalName, dataClazz);
	}

	private MeFieldDataType(final String literalName, final String alias, final Class<? extends McDataValue> dataClazz) {
		this(literalName, alias, McOpt.opt(dataClazz));
	}

	private MeFieldDataType(final String literalName, final String aliasLiteralName, final MiOpt<Class<? extends McDataValue>> dataClazzOpt) {
		this.dataClazzOpt = dataClazzOpt;
		this.value = McPopupEnum.create(MeFieldDataType.class, literalName, aliasLiteralName);
	}

	@Override
	public MiPopupEnum<MeFieldDataType> enumValue() {
		return this.value;
	}

	/**
	 * NIL has no class and yields none. For the other constants the cast is unchecked because of
	 * generic erasure, so the caller must ask for the DV that matches the constant, for example
	 * McDateDataValue for DATE.
	 */
	@SuppressWarnings("unchecked")
	public <DV extends McDataValue> MiOpt<Class<DV>> getDataClassOpt() {
		if (this.dataClazzOpt.isNone()) {
			return McOpt.<Class<DV>> none();
		}
		final Class<DV> clazz = (Class<DV>)this.dataClazzOpt.get();
		return McOpt.opt(clazz);
	}

}
