/*
 * Lists the four suggestions values with their XML literals. ON_DEMAND maps to the camel-case
 * "onDemand", so value(), not name(), gives the XML form.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a field with foreign keys offers search suggestions.
 */
@XmlType(name = "eSuggestionsType")
@XmlEnum
public enum XeSuggestionsType {

	@XmlEnumValue("standard")
	STANDARD("standard"),
	@XmlEnumValue("onDemand")
	ON_DEMAND("onDemand"),
	@XmlEnumValue("automatic")
	AUTOMATIC("automatic"),
	@XmlEnumValue("none")
	NONE("none");

	private final String value;

	XeSuggestionsType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
