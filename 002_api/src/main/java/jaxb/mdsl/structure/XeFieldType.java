/*
 * Lists the eight field data types accepted by the type attribute, each mapped by @XmlEnumValue to
 * its lowercase XML literal. value() returns that literal, e.g. REAL yields "real", and
 * unmarshalling maps the literal back to the constant.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Data type of a field; an enum field names its enumeration in subType.
 */
@XmlType(name = "eFieldType")
@XmlEnum
public enum XeFieldType {

	@XmlEnumValue("amount")
	AMOUNT("amount"),
	@XmlEnumValue("string")
	STRING("string"),
	@XmlEnumValue("integer")
	INTEGER("integer"),
	@XmlEnumValue("boolean")
	BOOLEAN("boolean"),
	@XmlEnumValue("date")
	DATE("date"),
	@XmlEnumValue("time")
	TIME("time"),
	@XmlEnumValue("enum")
	ENUM("enum"),
	@XmlEnumValue("real")
	REAL("real");

	private final String value;

	XeFieldType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
