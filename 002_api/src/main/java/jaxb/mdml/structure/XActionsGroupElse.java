/*
 * Binds an Else branch inside an action group; it has no condition.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Actions of a group used when no earlier branch applies.
 */
@XmlType(name = "ActionsGroupElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsGroupElse extends XAbstractActionsGroupContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The visitor is entered before the inherited children are walked and left after them.
		visitor.visitXActionsGroupElse(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsGroupElse(this);
	}
}
