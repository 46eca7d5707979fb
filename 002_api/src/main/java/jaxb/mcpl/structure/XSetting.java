/*
 * JAXB-bound Setting element that keeps attribute values as parsed, reads a missing flag as false,
 * and acts as a leaf in visitor walks.
 */
package jaxb.mcpl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One client preference: name, default value, allowed values (one ";"-separated string), whether
 * other values are allowed (open) and whether it is hidden.
 */
@XmlType(name = "Setting")
@XmlAccessorType(XmlAccessType.FIELD)
public class XSetting implements XiVisitable, Serializable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "defaultValue", required = true)
	protected String defaultValue;
	/**
	 * Kept as the raw attribute text; splitting on ";" is left to callers, and the value is null
	 * when the attribute is absent.
	 */
	@XmlAttribute(name = "values")
	protected String values;
	/**
	 * Boxed so an absent attribute stays null; isOpen and isHidden map null to false.
	 */
	@XmlAttribute(name = "open")
	protected Boolean open;
	@XmlAttribute(name = "hidden")
	protected Boolean hidden;

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getValues() {
		return values;
	}

	public boolean isOpen() {
		return open == null ? false : open;
	}

	public boolean isHidden() {
		return hidden == null ? false : hidden;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// A setting has no children, so endVisit follows visit directly.
		visitor.visitXSetting(this);
		visitor.endVisitXSetting(this);
	}
}
