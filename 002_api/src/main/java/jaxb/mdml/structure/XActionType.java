/*
 * Maps each allowed action type literal to a constant. JAXB picks the constant whose @XmlEnumValue
 * equals the XML text exactly, and value() returns that same text.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The &lt;Action&gt; type names; value() is the model name of the action.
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
	REVERT("Revert"),
	@XmlEnumValue("Link")
	LINK("Link"),
	@XmlEnumValue("Move")
	MOVE("Move"),
	@XmlEnumValue("RunReport")
	RUN_REPORT("RunReport"),
	@XmlEnumValue("PaneRunReport")
	PANE_RUN_REPORT("PaneRunReport");

	private final String value;

	XActionType(final String value) {
		this.value = value;
	}

	/**
	 * @return the XML literal
	 */
	public String value() {
		return value;
	}
}
