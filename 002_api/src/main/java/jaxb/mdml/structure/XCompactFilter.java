/*
 * Holds one compact filter as a single expression attribute read from XML. The getter returns the
 * raw string, which is null if the attribute is absent. A visit is a start call followed by an end
 * call.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A compact filter.
 */
@XmlType(name = "CompactFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class XCompactFilter implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "expression")
	protected String expression;

	/**
	 * The value is tagged as a boolean expression, but nothing here parses or checks it.
	 */
	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getExpression() {
		return expression;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXCompactFilter(this);
		visitor.endVisitXCompactFilter(this);
	}
}
