/*
 * Holds the XML attributes shared by actions. JAXB binds them straight to the fields because the
 * access type is FIELD. The class is @XmlTransient, so these attributes appear on each subclass's
 * XML type rather than forming a type of their own. Getters hand back the raw attribute text, or
 * null when the attribute was absent, and only name can be changed after unmarshalling.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Attributes of every action.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractGenericAction implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "title")
	protected String title;
	@XmlAttribute(name = "tooltip")
	protected String tooltip;
	@XmlAttribute(name = "icon")
	protected String icon;
	@XmlAttribute(name = "appearance")
	protected XeActionAppearance appearance;
	@XmlAttribute(name = "disabled")
	protected String disabled;
	/**
	 * The field carries a leading underscore because static is a Java keyword; the XML attribute
	 * is still named static.
	 */
	@XmlAttribute(name = "static")
	protected String _static;
	@XmlAttribute(name = "wizard")
	protected String wizard;

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTitle() {
		return title;
	}

	@McZalralixXmlType(typeName = "XTitleType")
	public String getTooltip() {
		return tooltip;
	}

	public String getIcon() {
		return icon;
	}

	public XeActionAppearance getAppearance() {
		return appearance;
	}

	/**
	 * Marked as a boolean expression type, so the value stays unparsed text such as a condition,
	 * not a Java boolean.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getDisabled() {
		return disabled;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getStatic() {
		return _static;
	}

	public String getWizard() {
		return wizard;
	}

	public void setName(final String value) {
		this.name = value;
	}
}
