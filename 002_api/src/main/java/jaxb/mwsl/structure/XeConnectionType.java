/*
 * Enum of the five connection kinds with their XML literals. XMountBase, XWithBase, XRestrictBase
 * and XTransparentBase each return one of these from getType.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of connection between a component and its sub-components.
 */
@XmlType(name = "eConnectionType")
@XmlEnum
public enum XeConnectionType {
	@XmlEnumValue("bind")
	BIND("bind"),
	@XmlEnumValue("restrict")
	RESTRICT("restrict"),
	@XmlEnumValue("mount")
	MOUNT("mount"),
	@XmlEnumValue("transparent")
	TRANSPARENT("transparent"),
	@XmlEnumValue("with")
	WITH("with");

	private final String value;

	XeConnectionType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}

	/**
	 * Compares the exact literal, so "Bind" matches nothing and ends in IllegalArgumentException.
	 * Null also falls through the loop and throws, since equals(null) is false for each constant.
	 */
	public static XeConnectionType fromValue(final String value) {
		for(final XeConnectionType c : values()) {
			if(c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
