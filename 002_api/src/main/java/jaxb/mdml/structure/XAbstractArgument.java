/*
 * Base for a bound argument element holding three raw string attributes: the target parameter, an
 * expression value and a placeholder text value. Each is null when absent, and none is parsed
 * here.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An argument of an action or a widget: value is an expression, valueString a text with placeholders.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class XAbstractArgument implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "parameter")
	protected String parameter;
	@XmlAttribute(name = "value")
	protected String value;
	@XmlAttribute(name = "valueString")
	protected String valueString;

	public String getParameter() {
		return parameter;
	}

	/**
	 * The two getters carry different type names, XExpressionType here and XPlaceholderStringType
	 * below, while both fields are plain strings.
	 */
	@McZalralixXmlType(typeName = "XExpressionType")
	public String getValue() {
		return value;
	}

	@McZalralixXmlType(typeName = "XPlaceholderStringType")
	public String getValueString() {
		return valueString;
	}
}
