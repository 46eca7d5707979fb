/*
 * Enum of the ten component kinds, each paired with its XML literal. The literals are not the
 * constant names (PRINT_CARD stands for "printCard"), so valueOf cannot take the place of
 * fromValue.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of workspace component.
 */
@XmlType(name = "eComponentType")
@XmlEnum
public enum XeComponentType {
	@XmlEnumValue("filter")
	FILTER("filter"),
	@XmlEnumValue("card")
	CARD("card"),
	@XmlEnumValue("table")
	TABLE("table"),
	@XmlEnumValue("wizard")
	WIZARD("wizard"),
	@XmlEnumValue("printCard")
	PRINT_CARD("printCard"),
	@XmlEnumValue("reference")
	REFERENCE("reference"),
	@XmlEnumValue("search")
	SEARCH("search"),
	@XmlEnumValue("root")
	ROOT("root"),
	@XmlEnumValue("hidden")
	HIDDEN("hidden"),
	@XmlEnumValue("section")
	SECTION("section");

	private final String value;

	XeComponentType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}

	/**
	 * For example, fromValue("printCard") returns PRINT_CARD, while "PrintCard" or "print_card"
	 * matches no literal and throws IllegalArgumentException carrying the input. Null also throws
	 * after the loop.
	 */
	public static XeComponentType fromValue(final String value) {
		for(final XeComponentType c : values()) {
			if(c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
