/*
 * Enum of the three splitter sizes a clump can take, each tied to the literal written in the XML.
 */
package jaxb.mwsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Share of the parent's space a clump takes (splitter position).
 */
@XmlType(name = "eParentSizeType")
@XmlEnum
public enum XeParentSizeType {
	@XmlEnumValue("small")
	SMALL("small"),
	@XmlEnumValue("medium")
	MEDIUM("medium"),
	@XmlEnumValue("large")
	LARGE("large");

	private final String value;

	XeParentSizeType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive lookup: "medium" returns MEDIUM, but "Medium" or null throws
	 * IllegalArgumentException instead of falling back to a default size.
	 */
	public static XeParentSizeType fromValue(final String value) {
		for(final XeParentSizeType c : values()) {
			if(c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
