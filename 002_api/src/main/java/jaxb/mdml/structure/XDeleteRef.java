/*
 * Maps a reference to a delete action onto the shared action-reference base, adding no fields; a
 * visit is start then end.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the delete action.
 */
@XmlType(name = "DeleteRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XDeleteRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXDeleteRef(this);
		visitor.endVisitXDeleteRef(this);
	}
}
