/*
 * Maps the three eVisibilityType literals to constants; value() returns the literal each constant
 * stores.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Visibility of a field.
 */
@XmlType(name = "eVisibilityType")
@XmlEnum
public enum XeVisibilityType {
	@XmlEnumValue("visible")
	VISIBLE("visible"),
	@XmlEnumValue("hidden")
	HIDDEN("hidden"),
	@XmlEnumValue("secret")
	SECRET("secret");

	private final String value;

	XeVisibilityType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
