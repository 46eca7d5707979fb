/*
 * Binds an Else branch of action arguments, which has no condition of its own.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments used when no earlier branch applies.
 */
@XmlType(name = "ActionArgumentElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionArgumentElse extends XAbstractActionArgumentContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start callback comes first, then the inherited acceptChildren, then the end
		// callback, so a visitor can bracket the branch.
		visitor.visitXActionArgumentElse(this);
		acceptChildren(visitor);
		visitor.endVisitXActionArgumentElse(this);
	}
}
