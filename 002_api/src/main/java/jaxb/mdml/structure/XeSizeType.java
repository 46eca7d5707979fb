/*
 * Maps the three eSizeType literals to constants; value() returns the literal stored in each one.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Size of a link.
 */
@XmlType(name = "eSizeType")
@XmlEnum
public enum XeSizeType {
	@XmlEnumValue("small")
	SMALL("small"),
	@XmlEnumValue("medium")
	MEDIUM("medium"),
	@XmlEnumValue("large")
	LARGE("large");

	private final String value;

	XeSizeType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
