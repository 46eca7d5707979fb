/*
 * Binds an UpdateRef element with no members of its own; its visit is the begin hook followed
 * directly by the end hook.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the update action.
 */
@XmlType(name = "UpdateRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XUpdateRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXUpdateRef(this);
		visitor.endVisitXUpdateRef(this);
	}
}
