/*
 * Lists the three availability values, each bound to its lowercase XML literal. value() returns
 * that literal, e.g. REFERRED gives "referred".
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * When an action is available.
 */
@XmlType(name = "eAvailability")
@XmlEnum
public enum XeAvailability {

	@XmlEnumValue("always")
	ALWAYS("always"),
	@XmlEnumValue("default")
	DEFAULT("default"),
	@XmlEnumValue("referred")
	REFERRED("referred");

	private final String value;

	XeAvailability(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
