/*
 * Maps a reference to a create action onto the shared action-reference base, adding no fields; a
 * visit is start then end.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference to the create action.
 */
@XmlType(name = "CreateRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class XCreateRef extends XActionRefBase {
	private static final long serialVersionUID = 1L;


	@Override
	public void acceptVoid(final XiVisitor visitor) {
		visitor.visitXCreateRef(this);
		visitor.endVisitXCreateRef(this);
	}
}
