/*
 * Maps the four eActionAppearance literals to constants; each constant stores its literal so
 * value() can return it.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How an action is shown.
 */
@XmlType(name = "eActionAppearance")
@XmlEnum
public enum XeActionAppearance {
	@XmlEnumValue("standard")
	STANDARD("standard"),
	@XmlEnumValue("all")
	ALL("all"),
	@XmlEnumValue("title")
	TITLE("title"),
	@XmlEnumValue("icon")
	ICON("icon");

	private final String value;

	XeActionAppearance(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
