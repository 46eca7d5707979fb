/*
 * Maps the three eRefreshType literals to constants; value() returns the literal each constant
 * stores.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * What a trigger refresh step refreshes.
 */
@XmlType(name = "eRefreshType")
@XmlEnum
public enum XeRefreshType {
	@XmlEnumValue("pane")
	PANE("pane"),
	@XmlEnumValue("record")
	RECORD("record"),
	@XmlEnumValue("all")
	ALL("all");

	private final String value;

	XeRefreshType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
