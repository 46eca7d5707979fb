package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * When the actions of an action group are shown as a group.
 */
@XmlType(name = "eGroupedType")
@XmlEnum
public enum XeGroupedType {
	@XmlEnumValue("always")
	ALWAYS("always"),
	@XmlEnumValue("dynamic")
	DYNAMIC("dynamic"),
	@XmlEnumValue("never")
	NEVER("never");

	private final String value;

	XeGroupedType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
