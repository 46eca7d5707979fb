/*
 * Holds an error message read from XML as three string attributes: a placeholder template, an
 * expression list of arguments and a field reference for focus. Getters return the raw strings,
 * which are null when absent. A visit is a start call followed by an end call.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An error message.
 */
@XmlType(name = "Error")
@XmlAccessorType(XmlAccessType.FIELD)
public class XError implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "template")
	protected String template;
	@XmlAttribute(name = "arguments")
	protected String arguments;
	@XmlAttribute(name = "focusField")
	protected String focusField;

	@McZalralixXmlType(typeName = "XPlaceholderStringType")
	public String getTemplate() {
		return template;
	}

	/**
	 * Kept as a single unsplit string; any splitting of the list is left to whatever consumes the
	 * type tag.
	 */
	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getArguments() {
		return arguments;
	}

	@McZalralixXmlType(typeName = "XFieldRefId")
	public String getFocusField() {
		return focusField;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXError(this);
		visitor.endVisitXError(this);
	}
}
