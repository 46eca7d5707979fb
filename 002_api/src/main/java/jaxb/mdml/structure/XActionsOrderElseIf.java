/*
 * Binds an ElseIf branch of an action order, with a required condition.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Order of actions used when no earlier branch applies and the condition holds.
 */
@XmlType(name = "ActionsOrderElseIf")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsOrderElseIf extends XAbstractActionsOrderContent {
	private static final long serialVersionUID = 1L;

	/**
	 * Marked required in schema terms, the condition stays plain text; the getter neither
	 * validates nor evaluates it.
	 */
	@XmlAttribute(name = "condition", required = true)
	protected String condition;

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The order is start callback, inherited child walk, end callback, matching the If and
		// Else order branches.
		visitor.visitXActionsOrderElseIf(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsOrderElseIf(this);
	}
}
