/*
 * Binds an Else branch of an action order; it carries no condition.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Order of actions used when no earlier branch applies.
 */
@XmlType(name = "ActionsOrderElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsOrderElse extends XAbstractActionsOrderContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// Callbacks bracket the inherited acceptChildren: start before the walk, end after it.
		visitor.visitXActionsOrderElse(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsOrderElse(this);
	}
}
