/*
 * Holds a binding restriction either as condition attribute text or as a nested Condition element.
 * acceptVoid calls the two hooks with no children between, so the nested Condition is not walked;
 * both forms are read through the getters.
 */
package jaxb.mcsl.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element Restriction of a Binding: a boolean expression, given as condition attribute or as
 * nested Condition element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Restriction", propOrder = { "conditionElement" })
public class XRestriction implements Serializable, XiVisitable {

	private static final long serialVersionUID = 1L;

	// Either form may be absent, and nothing here checks that exactly one of them is set.
	@XmlElement(namespace = "http://vendor.example/ns/mcsl", name = "Condition")
	protected XCondition conditionElement;
	@XmlAttribute(name = "condition")
	protected String condition;

	public String getCondition() {
		return condition;
	}

	public XCondition getConditionElement() {
		return conditionElement;
	}

	@Override
	public void acceptVoid(XiVisitor visitor) {
		visitor.visitXRestriction(this);
		visitor.endVisitXRestriction(this);
	}

	// Shows only the attribute form.
	@Override
	public String toString() {
		return "XRestriction [condition=" + condition + "]";
	}

}
