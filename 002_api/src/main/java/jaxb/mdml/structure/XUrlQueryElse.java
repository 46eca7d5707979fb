/*
 * Models the last branch of a url query chain, which declares no condition, and lets a visitor
 * walk it.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Url queries used when no earlier branch applies.
 */
@XmlType(name = "UrlQueryElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUrlQueryElse extends XAbstractUrlQueryContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Content is visited between the two calls, whatever the earlier branches decided.
		visitor.visitXUrlQueryElse(this);
		acceptChildren(visitor);
		visitor.endVisitXUrlQueryElse(this);
	}
}
