/*
 * Binds a Trigger with an optional name and condition on top of inherited trigger content,
 * visiting that content between its begin and end hooks.
 */
package jaxb.mdml.structure;

import com.zalralix.api.parsers.common.annotation.McZalralixXmlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A trigger: assignments, validations, errors and refresh steps.
 */
@XmlType(name = "Trigger")
@XmlAccessorType(XmlAccessType.FIELD)
public class XTrigger extends XAbstractTriggerContent {
	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "name")
	protected String name;
	/**
	 * Raw boolean expression text, null when absent; nothing here evaluates it or treats a missing
	 * condition as true.
	 */
	@XmlAttribute(name = "condition")
	protected String condition;

	public String getName() {
		return name;
	}

	@McZalralixXmlType(typeName = "XBooleanExpressionType")
	public String getCondition() {
		return condition;
	}

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXTrigger(this);
		acceptChildren(visitor);
		visitor.endVisitXTrigger(this);
	}
}
