/*
 * Binds a pane restriction given by a named template with arguments and/or a boolean expression;
 * as a leaf, a visit fires only its two callbacks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts the records of a pane.
 */
@XmlType(name = "PaneRestriction")
@XmlAccessorType(XmlAccessType.FIELD)
public class XPaneRestriction implements Serializable, XiVisitable {
	private static final long serialVersionUID = 1L;

	/**
	 * All three attributes are independent raw strings; nothing here checks that arguments
	 * accompany a template or that only one form is used.
	 */
	@XmlAttribute(name = "template")
	protected String template;
	@XmlAttribute(name = "arguments")
	protected String arguments;
	@XmlAttribute(name = "expression")
	protected String expression;

	public String getTemplate() {
		return template;
	}

	@McZalralixXmlType(typeName = "XExpressionListType")
	public String getArguments() {
		return arguments;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getExpression() {
		return expression;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXPaneRestriction(this);
		visitor.endVisitXPaneRestriction(this);
	}
}
