/*
 * Three pane kinds. Each constant holds a key made from its lowercase default name, and a popup
 * data value built from a shared type key, that key and its ordinal. Lookups map a key or a popup
 * data value back to an optional constant, and the static predicates test data values through that
 * lookup.
 */
package com.zalralix.api.utils.container;

import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.MiUserTag;

public enum MePaneType implements MiUserTag {
	FILTER("filter"),
	CARD("card"),
	TABLE("table");

	/**
	 * This holder class lets the constructors read the type key, because an enum constructor
	 * cannot refer to the enum's own non-constant static fields.
	 */
	private static class McTypeName {
		final static MiKey TYPE_NAME = McKey.key("PaneTypeType");
	}

	private static final MiOpt<MePaneType> UNDEFINED = McOpt.none();

	/**
	 * Matches the constant's name (FILTER, CARD, TABLE), not its lowercase default name. The first
	 * match wins, and no match gives none.
	 */
	public static MiOpt<MePaneType> getPaneType(MiKey name) {
		for(MePaneType paneType :values()) {
			if(name.isLike(paneType.name())) {
				return McOpt.opt(paneType);
			}
		}
		return McOpt.none();
	}

	private final MiKey defaultPaneName;
	private final McPopupDataValue dataVal;

	MePaneType(String defaultName) {
		defaultPaneName = McKey.key(defaultName);
		dataVal = McPopupDataValue.create(McTypeName.TYPE_NAME, defaultPaneName, this.ordinal());
	}

	public MiPaneName getPaneName() {
		return McPaneName.create(defaultPaneName, this);
	}

	public McPopupDataValue getDataValue() {
		return dataVal;
	}

	/**
	 * Compares stored data values with equalsTS, so a value matches only if it equals one built by
	 * a constructor.
	 */
	private static MiOpt<MePaneType> getPaneType(McPopupDataValue value) {
		for(MePaneType val :values()) {
			if(val.getDataValue().equalsTS(value)) {
				return McOpt.opt(val);
			}
		}
		return McOpt.none();
	}

	public boolean isTable() {
		return this == TABLE ? true : false;
	}

	public boolean isCard() {
		return this == CARD ? true : false;
	}

	public boolean isFilter() {
		return this == FILTER ? true : false;
	}

	/**
	 * An unmatched value falls back to CARD here and TABLE in isCard, so every unknown data value
	 * yields false.
	 */
	public static boolean isTable(McPopupDataValue value) {
		return getPaneType(value).getElse(CARD) == TABLE ? true : false;
	}

	public static boolean isCard(McPopupDataValue value) {
		return getPaneType(value).getElse(TABLE) == CARD ? true : false;
	}

	public static boolean isFilter(McPopupDataValue value) {
		return getPaneType(value).getElse(CARD) == FILTER ? true : false;
	}

	public boolean isPaneType(MiOpt<MePaneType> paneType) {
		return paneType.isDefined() && paneType.get() == this ? true : false;
	}

	public String asString() {
		return toString();
	}

	public MiKey getDefaultPaneName() {
		return defaultPaneName;
	}

	@Override
	public String asUserString() {
		return defaultPaneName.asString();
	}

	public static MiOpt<MePaneType> undefined() {
		return UNDEFINED;
	}
}
