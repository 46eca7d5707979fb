/*
 * Maps the four schema sort-order strings to constants; value returns the string that JAXB reads
 * and writes.
 */
package jaxb.mcsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Sort order of popup values.
 */
@XmlType(name = "eSortingOrderType")
@XmlEnum
public enum XeSortingOrderType {

	@XmlEnumValue("ascending")
	ASCENDING("ascending"),
	@XmlEnumValue("descending")
	DESCENDING("descending"),
	@XmlEnumValue("inherent")
	INHERENT("inherent"),
	@XmlEnumValue("standard")
	STANDARD("standard");

	/**
	 * Holds the same text as the XmlEnumValue annotation; for example, DESCENDING.value() gives
	 * "descending".
	 */
	private final String value;

	XeSortingOrderType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
