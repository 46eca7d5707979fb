/*
 * Binds an ActionGroup. Its data and children come from the superclass, and this class only adds
 * the visitor bracket around them.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of actions.
 */
@XmlType(name = "ActionGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionGroup extends XAbstractActionGroup {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start callback runs, then the inherited acceptChildren, then the end callback.
		visitor.visitXActionGroup(this);
		acceptChildren(visitor);
		visitor.endVisitXActionGroup(this);
	}
}
