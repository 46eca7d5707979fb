/*
 * Models the opening branch of a url query chain, holding its condition as unparsed text and
 * passing a visitor through it and its content.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Url queries used when the condition holds.
 */
@XmlType(name = "UrlQueryIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlQueryIf extends XAbstractUrlQueryContent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUrlQueryIf(this);
		// The condition is not evaluated here, so a visitor meets this branch's content even when
		// the condition would be false.
		acceptChildren(visitor);
		visitor.endVisitXUrlQueryIf(this);
	}
}
