package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Where the icon of a link is placed.
 */
@XmlType(name = "eIconPositionType")
@XmlEnum
public enum XeIconPositionType {
	@XmlEnumValue("left")
	LEFT("left"),
	@XmlEnumValue("right")
	RIGHT("right"),
	@XmlEnumValue("top")
	TOP("top"),
	@XmlEnumValue("bottom")
	BOTTOM("bottom");

	private final String value;

	XeIconPositionType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
