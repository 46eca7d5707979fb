/*
 * Enum of the three clump kinds, each holding the literal used in the XML, so that value and
 * fromValue convert in both directions.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of clump (group of connections of a component).
 */
@XmlType(name = "eClumpType")
@XmlEnum
public enum XeClumpType {
	@XmlEnumValue("expansions")
	EXPANSIONS("expansions"),
	@XmlEnumValue("assistants")
	ASSISTANTS("assistants"),
	@XmlEnumValue("formation")
	FORMATION("formation");

	private final String value;

	XeClumpType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}

	/**
	 * Scans the constants for an exact, case-sensitive match, so "Formation" throws
	 * IllegalArgumentException. A null argument also throws, since equals(null) is false for each
	 * literal.
	 */
	public static XeClumpType fromValue(final String value) {
		for(final XeClumpType c : values()) {
			if(c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
