/*
 * Binds a RevertRef element with no members of its own, visiting as a leaf: the begin hook
 * followed directly by the end hook.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the revert action.
 */
@XmlType(name = "RevertRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XRevertRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXRevertRef(this);
		visitor.endVisitXRevertRef(this);
	}
}
