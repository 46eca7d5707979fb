/*
 * Holds one assignment read from XML as three string attributes: a target field reference, an
 * expression value and a placeholder string value. The getters return the raw strings, each tagged
 * with a type name, and a visit is a start call followed by an end call.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Assigns a value to a field.
 */
@XmlType(name = "Assignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class XAssignment implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each attribute stays null when it is absent from the XML, because JAXB sets only the
	 * attributes it reads.
	 */
	@XmlAttribute(name = "source")
	protected String source;
	@XmlAttribute(name = "value")
	protected String value;
	@XmlAttribute(name = "valueString")
	protected String valueString;

	/**
	 * The annotation only attaches the type name XFieldRefId to the raw string; the getter does no
	 * parsing or checking.
	 */
	@McZalralixXmlType(typeName = "XFieldRefId")
	public String getSource() {
		return source;
	}

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getValue() {
		return value;
	}

	@McZalralixXmlType(typeName = "XPlaceholderStringType")
	public String getValueString() {
		return valueString;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXAssignment(this);
		visitor.endVisitXAssignment(this);
	}
}
