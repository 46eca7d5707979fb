/*
 * Binds an ElseIf branch inside an action group, with a required condition attribute.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Actions of a group used when no earlier branch applies and the condition holds.
 */
@XmlType(name = "ActionsGroupElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsGroupElseIf extends XAbstractActionsGroupContent {
	private static final long serialVersionUID = 1L;

	/**
	 * The condition is stored as raw expression text; marking it required adds no check to the
	 * getter.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start callback, then the inherited acceptChildren, then the end callback, so the
		// branch brackets its children.
		visitor.visitXActionsGroupElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsGroupElseIf(this);
	}
}
