/*
 * Binds an Else branch of actions; it has no condition attribute.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Actions used when no earlier branch applies.
 */
@XmlType(name = "ActionsElse")
@XmlAccessorType(XmlAccessType.FIELD)
public class XActionsElse extends XAbstractActionsContent {
	private static final long serialVersionUID = 1L;

	@Override
	public void acceptVoid(final XiVisitor visitor) {
		// The start callback precedes the inherited child walk and the end callback follows it.
		visitor.visitXActionsElse(this);
		acceptChildren(visitor);
		visitor.endVisitXActionsElse(this);
	}
}
