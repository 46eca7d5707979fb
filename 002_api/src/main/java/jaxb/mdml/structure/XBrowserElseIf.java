/*
 * Maps the BrowserElseIf element: the shared browser content plus a condition attribute, marked
 * required and tagged as a boolean expression.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Browser content used when no earlier branch applies and the condition holds.
 */
@XmlType(name = "BrowserElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XBrowserElseIf extends XAbstractBrowserContent {
	private static final long serialVersionUID = 1L;

	/**
	 * Without schema validation, JAXB does not enforce required, so this field can still be null
	 * when the attribute is missing.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXBrowserElseIf(this);
		// Nested content is visited inside the start/end pair, after the visitor has seen the
		// condition.
		acceptChildren(visitor);
		visitor.endVisitXBrowserElseIf(this);
	}
}
