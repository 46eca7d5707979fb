/*
 * Maps the thirteen standard action names to constants whose literal is the element name; value()
 * returns that literal.
 */
package jaxb.mdsl.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Names of the standard pane actions (the element names in Actions).
 */
@XmlType(name = "ActionType")
@XmlEnum
public enum XActionType {

	@XmlEnumValue("Insert")
	INSERT("Insert"),
	@XmlEnumValue("Add")
	ADD("Add"),
	@XmlEnumValue("Create")
	CREATE("Create"),
	@XmlEnumValue("Read")
	READ("Read"),
	@XmlEnumValue("Update")
	UPDATE("Update"),
	@XmlEnumValue("Delete")
	DELETE("Delete"),
	@XmlEnumValue("PrintThis")
	PRINT_THIS("PrintThis"),
	@XmlEnumValue("Print")
	PRINT("Print"),
	@XmlEnumValue("Indent")
	INDENT("Indent"),
	@XmlEnumValue("Outdent")
	OUTDENT("Outdent"),
	@XmlEnumValue("Up")
	UP("Up"),
	@XmlEnumValue("Down")
	DOWN("Down"),
	@XmlEnumValue("Revert")
	REVERT("Revert");

	/**
	 * Literal as written in XML, which can differ from the Java name in casing and underscores.
	 */
	private final String value;

	XActionType(String v) {
		value = v;
	}

	/**
	 * Returns the stored literal; for example PRINT_THIS.value() gives "PrintThis", not the
	 * constant name.
	 */
	public String value() {
		return value;
	}

}
