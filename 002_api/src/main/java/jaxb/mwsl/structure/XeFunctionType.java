/*
 * Enum of the eight function result types. The constants are upper case because several literals,
 * such as "boolean" and "enum", are Java keywords and cannot be constant names.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Result type of a workspace function.
 */
@XmlType(name = "eFunctionType")
@XmlEnum
public enum XeFunctionType {
	@XmlEnumValue("boolean")
	BOOLEAN("boolean"),
	@XmlEnumValue("integer")
	INTEGER("integer"),
	@XmlEnumValue("real")
	REAL("real"),
	@XmlEnumValue("amount")
	AMOUNT("amount"),
	@XmlEnumValue("string")
	STRING("string"),
	@XmlEnumValue("date")
	DATE("date"),
	@XmlEnumValue("time")
	TIME("time"),
	@XmlEnumValue("enum")
	ENUM("enum");

	private final String value;

	XeFunctionType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}

	/**
	 * Matches the literal exactly, so fromValue("enum") returns ENUM, while "ENUM" or a null
	 * argument finds no match and throws IllegalArgumentException.
	 */
	public static XeFunctionType fromValue(final String value) {
		for(final XeFunctionType c : values()) {
			if(c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
