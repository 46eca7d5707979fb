/*
 * Carries an expression written as the text content of its element and exposes it to visitors as a
 * node with no children.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An expression given as element text.
 */
@XmlType(name = "Value")
@XmlAccessorType(XmlAccessType.FIELD)
public class XValue implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * Binds the element's character content rather than an attribute, so the text between the tags
	 * becomes this string.
	 */
	@XmlValue
	protected String value;

	@McZalralixXmlType(typeName = "XExpressionType")
	public String getValue() {
		return value;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXValue(this);
		visitor.endVisitXValue(this);
	}
}
