/*
 * Binds an ActionsOrder element; its children come from the superclass.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The order of the actions.
 */
@XmlType(name = "ActionsOrder")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsOrder extends XAbstractActionsOrderContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start callback, then the inherited child walk, then the end callback.
		visitor.visitXActionsOrder(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsOrder(this);
	}
}
